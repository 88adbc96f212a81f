/*
 * Front end for recording analytics events. One shared instance gathers device and app fields once
 * in setup. Each event copies those fields into a fresh AnalyticsBean, stamps its own name, value
 * and time, and broadcasts it within the app's own package to AnalyticsReceiver, which queues,
 * uploads or caches it. setup must run before doAnalytics(String, String), or events are dropped
 * with a log line. While debug mode is on, no broadcast is sent at all.
 */
package com.common.android.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class Analytics {

	protected Context context;
	protected AnalyticsBean baseData;
	/**
	 * Shared instance; the Context passed to the first getInstance call is kept, and later
	 * arguments are ignored until distory clears it.
	 */
	protected static Analytics analytics;
	protected boolean isDebug;
	protected int platformCode;

	private Analytics(Context context) {
		this.context = context;
		isDebug = false;
	}

	public static Analytics getInstance(Context context) {
		if (analytics == null) {
			analytics = new Analytics(context);
		}
		return analytics;
	}


	/**
	 * Init Analytics data.
	 * 
	 * @param platform
	 *            platform code stored in every event
	 */
	public void setup(int platform) {
		platformCode = platform;
		// Any exception below leaves baseData null, and doAnalytics(String, String) then drops
		// every event until setup succeeds.
		baseData = new AnalyticsBean();
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			
			baseData.setBuddleId(context.getPackageName());
			baseData.setPlatform(platformCode);
			baseData.setAppVersion(packageInfo.versionName);
			baseData.setUDID(AnalyticsUtils.getUDID(context));
			baseData.setSessionId(AnalyticsUtils.getSessionId(context,
					context.getPackageName()));
			baseData.setCountry(AnalyticsUtils.replaceSpecialSign(Locale
					.getDefault().getCountry()));
			// replaceSpecialSign drops whitespace and turns quotes, periods and commas into
			// underscores, so each field stays one column of the comma-joined line
			// AnalyticsBean.toString builds; for example "Nexus 5, v2.0" becomes "Nexus5_v2_0".
			baseData.setDeviceModel(AnalyticsUtils
					.replaceSpecialSign(Build.MODEL));
			baseData.setCarrier(AnalyticsUtils
					.replaceSpecialSign(telephonyManager.getNetworkOperatorName()));
			baseData.setFirmwareVersion(Build.VERSION.RELEASE);
			baseData.setInstall_time(AnalyticsUtils
					.getInstallationTime(context));
			baseData.setLanguage(AnalyticsUtils.replaceSpecialSign(Locale
					.getDefault().getLanguage()));
			baseData.setEventTime(System.currentTimeMillis());
			// For example, a raw offset of +5:30 yields "+5:30" and -3:30 yields "-3:30", since
			// the hour is truncated toward zero and the minutes use the absolute remainder.
			baseData.setTimeZone(AnalyticsUtils
					.replaceSpecialSign(AnalyticsUtils.getTimeZoneStr()));
		} catch (Exception e) {
			baseData = null;
			Log.e("Analytics", "==>>init base data error!");
		}
		// Runs even when base data failed; it asks the receiver to upload the cache file if the
		// network is up.
		sendCacheData();
	}

	/**
	 * The switch to control debug mode
	 * 
	 * @param isDebug
	 *            toggle debug mode
	 */
	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}
	


	/**
	 * Get current debug mode is open or not.
	 * 
	 * @return true if debug mode is on.
	 */
	public boolean getDebugMode() {
		return isDebug;
	}

    public void doAnalytics(String eventName,String eventValue){
        if(baseData != null){
        	AnalyticsBean single = new AnalyticsBean();
        	// eventTime is not copied, so each event stamps its own below; replaceSpecialSign2
        	// strips only whitespace, so commas in the value are kept.
        	AnalyticsUtils.copyAnalyticsBean(baseData, single);
            single.setEventName(AnalyticsUtils.replaceSpecialSign(eventName));
            single.setEventValue(AnalyticsUtils.replaceSpecialSign2(eventValue));
            single.setEventTime(System.currentTimeMillis());
            doAnalytics(single);
        } else {
        	Log.e("Analytics", "baseBean is null!");
        }
    }

    public void doAnalytics(AnalyticsBean event){
        if(!isDebug){
            Intent i = new Intent(AnalyticsReceiver.STR_ANALYTICSRECEIVER);
            i.setPackage(context.getPackageName());
            // There is no isCache flag, so the receiver only queues this bean until a send
            // broadcast arrives.
            i.putExtra("data", event);
            context.sendBroadcast(i);
        }
    }

	/**
	 * Flush pending events to network.
	 */
	public void sendData() {
		if (!isDebug) {
			Intent i = new Intent(AnalyticsReceiver.STR_ANALYTICSRECEIVER);
			i.setPackage(context.getPackageName());
			i.putExtra(AnalyticsReceiver.STR_SENDDATA, true);
			context.sendBroadcast(i);
		}
	}
	
	/**
	 * Flush events from cache storage to network.
	 */
	public void sendCacheData() {
		if(!isDebug) {
			Intent i = new Intent(AnalyticsReceiver.STR_ANALYTICSRECEIVER);
			i.setPackage(context.getPackageName());
			i.putExtra(AnalyticsReceiver.STR_ISCACHE, true);
			context.sendBroadcast(i);
		}
		
	}
    

	/**
	 * Record the session end event and send pending events.
	 */
	public void endSession() {
		if (!isDebug) {
			AnalyticsBean sessionEnd = new AnalyticsBean();
			// If setup failed, baseData is null, copyAnalyticsBean only logs, and the bean carries
			// just its name, value and time.
			AnalyticsUtils.copyAnalyticsBean(baseData, sessionEnd);
			sessionEnd.setEventName(AnalyticsUtils
					.replaceSpecialSign(AnalyticsEvent.EVENT_SESSION_END));
			sessionEnd.setEventValue("");
			sessionEnd.setEventTime(System.currentTimeMillis());
			Intent i = new Intent(AnalyticsReceiver.STR_ANALYTICSRECEIVER);
			i.setPackage(context.getPackageName());
			// Queues the session-end bean and, through the send flag, uploads it with everything
			// queued before it in one post.
			i.putExtra(AnalyticsReceiver.STR_ISCACHE, false);
			i.putExtra(AnalyticsReceiver.STR_SENDDATA, true);
			i.putExtra("data", sessionEnd);
			context.sendBroadcast(i);
		}

	}


	/**
	 * Release the singleton instance.
	 */
	public void distory() {
		analytics = null;
	}

}
