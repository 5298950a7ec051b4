/*
 * Answers small questions about the network, screen, package, build and telephony from the given
 * Context. Each lookup catches its own failures or null managers and maps them to "" or 0, so
 * callers get a value without exception handling.
 */
package com.fenrobex.user.twy.common.pub;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

/** Facts about the device and this app. Values that cannot be read come back as "" (or 0). */
public class AppUtil {

	@SuppressWarnings("deprecation")
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service gives null, which the callers below treat as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** "wifi", "mobile" and so on, or "" when offline. */
	@SuppressWarnings("deprecation")
	public static String getNetType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Locale.US keeps the lowercasing independent of the device language, so "WIFI" always
		// becomes "wifi".
		return info == null || !info.isConnected() || info.getTypeName() == null ? "" : info.getTypeName().toLowerCase(java.util.Locale.US);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The screen's size against a reference size in pixels (the smaller of the two axis ratios). */
	public static float getRatio(Context context, int refWidth, int refHeight) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Taking the smaller ratio makes content scaled by it fit both axes. With a reference of
		// 720x1280 on a 1080x2340 screen, the ratios are 1.5 and 1.83, so the result is 1.5.
		return Math.min((float) dm.widthPixels / refWidth, (float) dm.heightPixels / refHeight);
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			// A package-manager failure, such as a missing package, is caught here and gives null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// The older int version code, which is 0 when the package info cannot be read.
		return info == null ? 0 : info.versionCode;
	}

	public static String getSdkVersion() {
		// Gives the API level as text, such as "30".
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getDevice() {
		return Build.MODEL;
	}

	public static String getRelease() {
		return Build.VERSION.RELEASE;
	}

	/** Needs READ_PHONE_STATE; since Android 10 ordinary apps are always refused, giving "". */
	@SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return StringUtil.StrTrim(tm.getDeviceId());
		} catch (Exception e) {
			// A missing permission raises SecurityException, which lands here and gives "".
			return "";
		}
	}

	@SuppressWarnings({"MissingPermission", "HardwareIds"})
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return StringUtil.StrTrim(tm.getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	/** The WebView user agent, or the Java one when WebView is not available. */
	public static String getUserAgent(Context context) {
		try {
			return WebSettings.getDefaultUserAgent(context);
		} catch (Exception e) {
			// This is the fallback for when the WebView call throws.
			return StringUtil.StrTrim(System.getProperty("http.agent"));
		}
	}
}
