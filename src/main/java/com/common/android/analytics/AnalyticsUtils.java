package com.common.android.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnalyticsUtils {
	public static final String STR_DOMAIN = "studioService";

	/**
	 * Get Device UDID number.
	 * 
	 * @return UDID SHA1 string.
	 */
	public static String getUDID(Context context) {
		// A null MAC joins the text as "null". The result is a 40-character hex SHA-1.
		return SHA1(getWifiMAC(context) + getAndroidId(context));
	}

	/**
	 * Get Device MEID number.
	 * 
	 * @param context
	 * @return MEID string.
	 */
	public static String getMEID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Get wifiMAC number.
	 * 
	 * @param context
	 * @return string
	 */
	public static String getWifiMAC(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wifi == null ? null : wifi.getConnectionInfo());
		return info != null ? info.getMacAddress() : null;
	}

	/**
	 * Get ANDROID_ID number.
	 * 
	 * @param context
	 * @return string
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Get this session's session id. It is unique in every session.
	 * 
	 * @return Session ID.
	 */
	public static String getSessionId(Context context, String bundleId) {
		// Includes the current time, so each setup() call gets a new session id.
		return SHA1(bundleId + System.currentTimeMillis() + getUDID(context));
	}

	/**
	 * Generate SHA-1 encoded characters.
	 * 
	 * @param text
	 *            The string to be encoded.
	 * @return Encoded SHA-1 String.
	 */
	public static String SHA1(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// getBytes() uses the platform default charset.
			md.update(text.getBytes());
			byte[] sha1hash = md.digest();
			return bytes2Hex(sha1hash); // to hex
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null only when SHA-1 is unavailable.
		return null;
	}

	/**
	 * SHA1 encrypted, convert bytes to hex them.<br>
	 * 
	 * @param bts
	 *            Byte array after SHA1 encrypted.
	 * @return Hex String.
	 */
	public static String bytes2Hex(byte[] bts) {
		String des = "";
		for (int i = 0; i < bts.length; i++) {
			// & 0xFF maps the signed byte to 0-255. For example, byte -1 gives "ff", and byte 10
			// gives "a", which is padded to "0a".
			String tmp = Integer.toHexString(bts[i] & 0xFF);
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

	/**
	 * Get the installation time of app onto device. (Minimum support 2.3).
	 * 
	 * @return Installation time of app.
	 */
	@SuppressLint("NewApi")
	public static long getInstallationTime(Context context) {
		int apiLevel = Build.VERSION.SDK_INT;
		try {
			PackageInfo packageinfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// firstInstallTime is only read above FROYO. Older levels and lookup failures return
			// 0.
			if (apiLevel > Build.VERSION_CODES.FROYO) {
				return packageinfo.firstInstallTime;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Replace special sign of event name and value.
	 * 
	 * @param s
	 *            The string need remove special signs.
	 * @return The string has removed special signs.
	 */
	public static String replaceSpecialSign(String s) {
		String str = "";
		if (s != null) {
			// "\\s*" removes all whitespace. Quotes, apostrophes, dots and commas then become
			// underscores. Example: "St. Louis, MO" becomes "St.Louis,MO" and then "St_Louis_MO".
			Pattern CRLF = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = CRLF.matcher(s);
			String tmpstr = m.replaceAll("");
			Pattern CRLF_COM = Pattern.compile("\"|'|\\.|,");
			Matcher cm = CRLF_COM.matcher(tmpstr);
			str = cm.replaceAll("_");
		}
		return str;
	}

	/**
	 * Replace only blanks.
	 * 
	 * @param s
	 *            The string need remove blanks.
	 * @return The string has removed blanks.
	 */
	public static String replaceSpecialSign2(String s) {
		String str = "";
		if (s != null) {
			Pattern CRLF = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = CRLF.matcher(s);
			str = m.replaceAll("");
		}
		return str;
	}

	/**
	 * Get the device time zone.
	 * 
	 * @return The Device time zone. format likes +8:00,+9:30,-2:30
	 */
	public static String getTimeZoneStr() {
		// Division truncates toward zero, and the minute part comes from the absolute remainder.
		// Example: -12,600,000 ms gives hour -3 and minute 30, so "-3:30". 19,800,000 ms gives
		// "+5:30". Minutes are not zero-padded except for 00.
		int hour = TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60);
		int minute = (int) ((Math.abs(TimeZone.getDefault().getRawOffset()
				% (1000 * 60 * 60)) / (1000 * 60f * 60f)) * 60);
		return (hour < 0 ? "" : "+") + hour + ":"
				+ (minute == 0 ? "00" : "" + minute);
	}

	/**
	 * transfer AnalyticsBean Info from src to target,
	 * 
	 * @param src
	 *            source of AnalyticsBean
	 * @param target
	 *            target of AnalyticsBean
	 */
	public static void copyAnalyticsBean(AnalyticsBean src, AnalyticsBean target) {
		// Event name, value, event time and server time are not copied. The caller sets them.
		if (src != null && target != null) {
			target.setAppVersion(src.getAppVersion());
			target.setBuddleId(src.getBuddleId());
			target.setCarrier(src.getCarrier());
			target.setCountry(src.getCountry());
			target.setDeviceModel(src.getDeviceModel());
			target.setFirmwareVersion(src.getFirmwareVersion());
			target.setInstall_time(src.getInstall_time());
			target.setLanguage(src.getLanguage());
			target.setPlatform(src.getPlatform());
			target.setSessionId(src.getSessionId());
			target.setTimeZone(src.getTimeZone());
			target.setUDID(src.getUDID());
		} else {
			Log.e("Analytics", "copyAnalyticsBean error! src or target bean is null");
		}
	}

	/**
	 * analytics url
	 *
	 * @param context
	 *
	 * @return String
	 */
	public static String getAnalyticsUrl(Context context){
		// Upload path appended to the "studioService" meta-data base URL.
		return getServiceURL(context) + "/analytics/csv_merge/upload/android_v2.0/";
	}



	/**
	 * service url, read from the application meta-data
	 *
	 * @param context
	 *
	 * @return String
	 */
  	public static String getServiceURL(Context context){
		String url = "";
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			url = bundle.getString(STR_DOMAIN);
		} catch (NameNotFoundException e) {
			Log.e("Analytics", "Get domain Failed");
		}

		return url;
	}



	/**
	 * Get network date, if get date failed,return 0.
	 * @param request
	 * 		URL to request date.
	 * @return
	 * 		the date found in the response.
	 */
	public static long getNetTime(String request) {
	     try{
	    	 URL url = new URL(request);
			URLConnection connection = url.openConnection();
			connection.connect();
			return connection.getDate();
	     } catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	     return 0;
	}
	
	
	/**
	 * Send analytics data by HTTP POST.
	 *
	 * @param analyticsUrl
	 *            Analytics url.
	 * @param param
	 *            Analytics data.
	 * @return If the network call is successful. Return true, otherwise return false.
	 */
	public static boolean sendDataByPost(String analyticsUrl, String param) {
		// An empty URL or empty body reports success, so callers neither cache the data nor keep
		// the cache file.
		if (analyticsUrl == null || analyticsUrl.length() < 1) {
			return true;
		}
		if (param == null || param.length() < 1) {
			return true;
		}
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(analyticsUrl);
			// 打开和URL之间的连接
			HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
			// 发送POST请求必须设置如下两行
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			out.write(param);
			out.flush();

			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				result += line + "\r\n";
			}
			Log.i("", "===================》》" + conn.getResponseCode());
			// Only HTTP 200 counts as success. Any other status or an exception returns false, and
			// the caller then caches the batch.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Catch there is no network data.
	 * 
	 * @param context
	 *            The context to catch analytics.
	 * @param analytics
	 *            The analytics data.
	 */
	public static synchronized void cacheAnalytics(Context context,
			String analytics) {
		// Both cache methods lock AnalyticsUtils.class, so an append and a read-send-delete never
		// interleave within the process.
		File path = context.getCacheDir();
		String fileName = path.getAbsolutePath() + File.separator
				+ "AnalyticsCache.txt";

		File file = new File(fileName);

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			// Append mode: each failed batch adds its rows after the previous ones.
			FileOutputStream fos = new FileOutputStream(file, true);
			OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
			writer.write(analytics);
			writer.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send analytics data that has been Catched, later will delete it.
	 * 
	 * @param context
	 *            The context to catch analytics.
	 * @param analyticsUrl
	 *            The url to send analytics.
	 */
	public static synchronized void sendAndClearAnalytics(Context context,
			String analyticsUrl) {
		File path = context.getCacheDir();
		String fileName = path.getAbsolutePath() + File.separator
				+ "AnalyticsCache.txt";

		File file = new File(fileName);

		// The whole file is read into memory and sent as one POST. It is deleted only on success.
		// After a failure it is retried on the next flush, with any new rows appended.
		if (file.exists()) {
			String content = "";
			try {
				FileInputStream is = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				String line;
				while ((line = br.readLine()) != null) {
					content += line;
					content += System.getProperty("line.separator");
				}
				isr.close();
				is.close();
				// send analytics.
				boolean result = AnalyticsUtils.sendDataByPost(analyticsUrl,
						content);
				if (result) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Analytics", "==>>Read cache data failed!");
			}
		}
	}

	/**
	 * Check there is internet connection now.
	 * 
	 * @param context
	 *            The context to catch analytics.
	 * @return true, have valid internet. false, no internet connection.
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		// Checks only that an active network is reported available, not that the server is
		// reachable.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			return true;
		}
		return false;
	}
}
