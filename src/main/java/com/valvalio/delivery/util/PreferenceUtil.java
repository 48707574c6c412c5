/*
 * A lazily created singleton over BasePreferenceUtil that saves and reads the logged-in user's id
 * and password under fixed keys. getInstance is synchronized so concurrent first calls create one
 * instance, and the Context passed by later callers is ignored.
 */
package com.valvalio.delivery.util;

import android.content.Context;

public class PreferenceUtil extends BasePreferenceUtil {

	private final static String PROPERTY_USER_ID = "user_id";
	private final static String PROPERTY_USER_PW = "user_pw";
	private static PreferenceUtil mInstance = null;
	
	public synchronized static PreferenceUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PreferenceUtil(context);
		}
		
		return mInstance;
	}
	
	protected PreferenceUtil(Context context) {
		super(context);
	}
	
	public void putUserId(String userId) {
		put(PROPERTY_USER_ID, userId);
	}
	public String getUserId() {
		return get(PROPERTY_USER_ID);
	}
	
	public void putUserPw(String userPw) {
		put(PROPERTY_USER_PW, userPw);
	}
	public String getUserPw() {
		return get(PROPERTY_USER_PW);
	}

}
