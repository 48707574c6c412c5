/*
 * Stores and reads string values in a private SharedPreferences file named after the app's
 * package. Subclasses use put and get with their own keys.
 */
package com.valvalio.delivery.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 앱의 SharedPreferences 에 문자열 값을 저장하고 읽음.
 */
public class BasePreferenceUtil {

	private SharedPreferences mPreferences;

	protected BasePreferenceUtil(Context context) {
		mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	protected void put(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	protected String get(String key) {
		// A key that was never stored reads as null.
		return mPreferences.getString(key, null);
	}
}
