/*
 * Holds one analytics record: the shared device, app and session fields plus the per-event name,
 * value and times. It is Serializable so Analytics can pass it as an intent extra, and toString
 * renders it as the comma-joined line that AnalyticsReceiver posts, one per event.
 */
package com.common.android.analytics;

import java.io.Serializable;

/**
 * Analytics Bean,save analytics information.
 *
 */
public class AnalyticsBean implements Serializable{
	
	/**
	 * Explicit id, so the intent extra deserializes without relying on a computed one.
	 */
	private static final long serialVersionUID = 1L;
	
	private String buddleId;
	/**
	 * Code given to Analytics.setup.
	 */
	private int platform;
	private String appVersion;
	
	private String UDID;
	private String sessionId;
	private String country;
	
	private String deviceModel;
	private String carrier;
	private String firmwareVersion;
	
	/**
	 * Milliseconds from AnalyticsUtils.getInstallationTime, which gives 0 on API level 8 and below
	 * or when the package lookup fails.
	 */
	private long install_time;
	private String language;
	private long eventTime;
	/**
	 * Set by AnalyticsReceiver just before upload to the local time minus the measured clock
	 * offset, or to 0 when no offset is known.
	 */
	private long serverTime;
	private String timeZone;
	
	private String eventName;
	private String eventValue;
	
	public String getBuddleId() {
		return buddleId;
	}
	public void setBuddleId(String buddleId) {
		this.buddleId = buddleId;
	}
	public int getPlatform() {
		return platform;
	}
	public void setPlatform(int platform) {
		this.platform = platform;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getUDID() {
		return UDID;
	}
	public void setUDID(String uDID) {
		UDID = uDID;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public String getCarrier() {
		// carrier, eventName and eventValue read as "" when unset; the other string getters return
		// null, which toString prints as "null".
		return carrier == null ? "" : carrier;
	}
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	public long getInstall_time() {
		return install_time;
	}
	public void setInstall_time(long install_time) {
		this.install_time = install_time;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public long getEventTime() {
		return eventTime;
	}
	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}
	public long getServerTime() {
		return serverTime;
	}
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public String getEventName() {
		return eventName == null ? "" : eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getEventValue() {
		return eventValue == null ? "" : eventValue;
	}
	public void setEventValue(String eventValue) {
		this.eventValue = eventValue;
	}
	
	@Override
	public String toString() {
		// Sixteen fields in fixed order, with serverTime before eventTime; changing the order or
		// count changes the column layout of every uploaded and cached line.
		StringBuffer sBuf = new StringBuffer();
		sBuf.append(getBuddleId()).append(",");
		sBuf.append(getPlatform()).append(",");
		sBuf.append(getAppVersion()).append(",");
		sBuf.append(getUDID()).append(",");
		sBuf.append(getSessionId()).append(",");
		sBuf.append(getCountry()).append(",");
		sBuf.append(getDeviceModel()).append(",");
		sBuf.append(getCarrier()).append(",");
		sBuf.append(getFirmwareVersion()).append(",");
		sBuf.append(getInstall_time()).append(",");
		sBuf.append(getLanguage()).append(",");
		sBuf.append(getServerTime()).append(",");
		sBuf.append(getEventTime()).append(",");
		sBuf.append(getTimeZone()).append(",");
		sBuf.append(getEventName()).append(",");
		sBuf.append(getEventValue());
		return sBuf.toString();
	}
}
