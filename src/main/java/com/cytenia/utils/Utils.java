/*
 * Thin wrappers over the app's private SharedPreferences file named by Constant.SHARED_PREFS. Each
 * save commits synchronously. Readers fall back to "", 0 or the app's own package name when a key
 * is absent. The theme, wallpaper and position helpers reuse the string store under keys the
 * caller gives. saveBitmap stores an image as Base64 text of its PNG bytes.
 */
package com.cytenia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Utils {

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
	}

	public static void saveToUserDefaults(Context context, String key, String value) {
		// commit() writes to disk on the calling thread and returns only when done, so a read
		// right after sees the new value.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static String getFromUserDefaults(Context context, String key) {
		// An absent key gives "", which callers compare against to mean "not set".
		return getPrefs(context).getString(key, "");
	}

	public static void saveIntegerToUserDefaults(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static int getIntegerFromUserDefaults(Context context, String key) {
		// An absent key reads as 0, the same as a stored 0.
		return getPrefs(context).getInt(key, 0);
	}

	public static void saveLongToUserDefaults(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static long getLongFromUserDefaults(Context context, String key) {
		return getPrefs(context).getLong(key, 0);
	}

	// the default theme is the app itself
	public static void saveThemeType(Context context, String key, String packagename) {
		saveToUserDefaults(context, key, packagename);
	}

	public static String getThemeType(Context context, String key) {
		// Unlike getFromUserDefaults, a missing key gives the app's own package name, so an unset
		// theme means the built-in one.
		return getPrefs(context).getString(key, context.getPackageName());
	}

	public static void saveWallPaperName(Context context, String key, String name) {
		saveToUserDefaults(context, key, name);
	}

	public static String getWallPaperName(Context context, String key) {
		return getFromUserDefaults(context, key);
	}

	public static void savePosition(Context context, String key, String position) {
		saveToUserDefaults(context, key, position);
	}

	// Base64 of the PNG, read back with FirstActivity.StringToBitMap; no image stores ""
	public static void saveBitmap(Context context, String key, Bitmap bitmap) {
		// A null bitmap stores "", the same value getFromUserDefaults returns for a missing key.
		String encoded = "";
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		}
		saveToUserDefaults(context, key, encoded);
	}
}
