/*
 * Saves and reads the theme list JSON string under the key theme_list through Utils' user
 * defaults.
 */
package com.cytenia.utils;

import android.content.Context;

public class PrefUtils {

	private static final String THEME = "theme_list";

	public static void setTheme(Context context, String json) {
		Utils.saveToUserDefaults(context, THEME, json);
	}

	public static String getTheme(Context context) {
		return Utils.getFromUserDefaults(context, THEME);
	}
}
