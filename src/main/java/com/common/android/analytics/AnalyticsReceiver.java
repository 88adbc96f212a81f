/*
 * Receives the broadcasts Analytics sends. A cache-flagged intent uploads the cache file on a
 * background thread when the network is up, and any other intent queues its bean in a static list.
 * A send flag starts a thread that stamps server times and posts the whole queue as
 * newline-separated lines; the batch is appended to the cache file when posting fails or there is
 * no network.
 */
package com.common.android.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsReceiver extends BroadcastReceiver {

	public static final String STR_ANALYTICSRECEIVER = "com.common.analytics.receiver";
	public static final String STR_ISCACHE = "isCache";
	public static final String STR_SENDDATA = "sendData";
	public static final String STR_ANALYTICSSHAR = "AnalyticsShar";
	public static final String STR_ANALYTICS_TIMEOFFSET = "Analytics_timeOffset";

	/**
	 * Static so the queue survives across receiver instances; guarded by the class lock, and null
	 * again after each drain.
	 */
	private static List<AnalyticsBean> events;
	private Context context;
	/**
	 * -1 means the server-clock offset is unknown; it starts unknown in every new instance.
	 */
	private long timeOffset = -1;

	@Override
	public void onReceive(Context c, Intent intent) {
		this.context = c;
		boolean isCache = intent.getBooleanExtra(STR_ISCACHE, false);
		boolean isData = intent.getBooleanExtra(STR_SENDDATA, false);

		if (isCache) {
			if (AnalyticsUtils.checkNetwork(c)) {
				new Thread(new CacheThread()).start();
			}
		} else {
			AnalyticsBean data = (AnalyticsBean) intent
					.getSerializableExtra("data");
			synchronized (AnalyticsReceiver.class) {
				if(events == null) events = new ArrayList<AnalyticsBean>();
				if (data != null) {
					events.add(data);
				}
			}
		}

		if (isData) {
			this.sendAnalyticsData();
		}

	}

	public void sendAnalyticsData() {
		new Thread(new AnalyticsThread()).start();
	}

	class AnalyticsThread implements Runnable {
		@Override
		public void run() {
			String analyticsUrl = AnalyticsUtils.getAnalyticsUrl(context);
			// Example: a local clock of 1,000,500 ms and a server Date of 1,000,000 ms give an
			// offset of 500, so serverTime becomes now minus 500; a failed fetch returns 0 and
			// falls back to the saved offset.
			if (timeOffset == -1) {
				long netTime = AnalyticsUtils.getNetTime(AnalyticsUtils.getServiceURL(context));
				if (netTime == 0) {
					SharedPreferences sp = context.getSharedPreferences(STR_ANALYTICSSHAR, Context.MODE_PRIVATE);
					timeOffset = sp.getLong(STR_ANALYTICS_TIMEOFFSET, -1);
				} else {
					timeOffset = System.currentTimeMillis() - netTime;
					SharedPreferences sp = context.getSharedPreferences(
							STR_ANALYTICSSHAR, Context.MODE_PRIVATE);
					Editor edit = sp.edit();
					edit.putLong(STR_ANALYTICS_TIMEOFFSET, timeOffset).commit();
				}
			}

			StringBuffer sb = new StringBuffer();
			synchronized (AnalyticsReceiver.class) {
				if(events != null) {
					for (AnalyticsBean event : events) {
						if (timeOffset != -1) {
							event.setServerTime(System.currentTimeMillis()
									- timeOffset);

						} else {
							event.setServerTime(0);
						}
						sb.append(event.toString());
						sb.append(System.getProperties().getProperty("line.separator"));
					}
					events.clear();
					// Because the list is drained and nulled under the lock, a bean queued during
					// the post goes into the next batch.
					events = null;
				}
			}

			// An empty batch makes sendDataByPost return true, so nothing is cached.
			if(AnalyticsUtils.checkNetwork(context)) {
				boolean result = AnalyticsUtils.sendDataByPost(analyticsUrl, sb.toString());
				if(!result) {
					AnalyticsUtils.cacheAnalytics(context, sb.toString());
				}
			} else {
				AnalyticsUtils.cacheAnalytics(context, sb.toString());
			}
		}

	}

	class CacheThread implements Runnable {
		@Override
		public void run() {
			AnalyticsUtils.sendAndClearAnalytics(context, AnalyticsUtils.getAnalyticsUrl(context));
		}
	}

}
