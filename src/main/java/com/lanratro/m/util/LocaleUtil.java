/*
 * Static lookups on a Context: the configured locale, the device's Android id and the installed
 * version name, plus the platform SDK level. Each is read fresh on every call and nothing is
 * cached.
 */
package com.lanratro.m.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Locale, device and version lookups.
 */
public final class LocaleUtil {

	public static Locale getLocale(final Context context) {
		return context.getResources().getConfiguration().locale;
	}

	/**
	 * The device's Android id, or null when the device has none.
	 */
	public static String getUniqueId(final Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The number stored once the licence is granted. It is the unique id, so Main finds the two
	 * equal on the device that was granted and unequal on any other.
	 */
	public static String getAuthNum(final Context context) {
		// Returns exactly what getUniqueId returns, so it is null whenever that is.
		return getUniqueId(context);
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Returns an empty string when the package cannot be read.
	 */
	public static String getVersionName(final Context context) {
		try {
			// Flags of 0 ask for no extra package details, only the basic fields such as
			// versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (final Exception e) {
			return "";
		}
	}
}
