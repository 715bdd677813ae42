/*
 * Contract that each analytics backend implements so AnalyticsAdapter can pass lifecycle calls,
 * events and named values to it. getId also serves as the backend's bit in the adapter's routing
 * mask.
 */
package com.solletro.common.analytics;

import android.app.Activity;

import java.util.HashMap;

public interface AnalyticsStrategy {
	/**
	 * Keys for setValue. An implementation acts only on the keys it handles.
	 */
	public static final int APP_NAME = 1;
	public static final int APP_VERSION = 2;
	public static final int USERNAME = 11;// CUSTOMER_USER_ID, Custom client id
	public static final int EMAIL = 12;
	public static final int LANGUAGE = 13;

	public int getId();

	public void onStart(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	public void onDestroy(Activity activity);

	public void log(String event, HashMap<String, Object> config);

	public void setValue(int key, String val);
}
