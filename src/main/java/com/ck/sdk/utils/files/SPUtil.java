/*
 * Helpers for string values in the private 'sp_cksdk' preferences.
 */
package com.ck.sdk.utils.files;

import android.content.Context;

/**
 * CK SDK 自己的存储(与账号的 sp_ckaccount 分开)
 */
public class SPUtil {

	private static final String PREFERENCES_NAME = "sp_cksdk";

	public static void setString(Context context, String key, String value) {
		// commit writes to disk synchronously and blocks the caller until the write finishes.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
