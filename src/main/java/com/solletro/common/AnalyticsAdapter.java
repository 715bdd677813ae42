/*
 * Wraps the AppsFlyer SDK behind a singleton: init sets the key, sends the launch tracking call
 * and enables the HTTP fallback, and onResume and onPause pass activity state to the SDK. The
 * static setters and trackEvent fetch the current Cocos2dxActivity context, which must be a
 * PPActivity, and post their SDK call to its UI thread. They can be called from any thread, but
 * only while that activity exists.
 */
package com.solletro.common;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsAdapter {

	private static final AnalyticsAdapter instance = new AnalyticsAdapter();

	private AnalyticsAdapter() {
	}

	public static AnalyticsAdapter getInstance() {
		return instance;
	}

	public void init(Activity activity, String key) {
		AppsFlyerLib.setAppsFlyerKey(key);
		AppsFlyerLib.sendTracking(activity);
		AppsFlyerLib.setUseHTTPFalback(true);
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
		AppsFlyerLib.onActivityResume(activity);
	}

	public void onPause(Activity activity) {
		AppsFlyerLib.onActivityPause(activity);
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public static void log(String message) {
	}

	public static void setCustomer(final String userId, final String email) {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppsFlyerLib.setCustomerUserId(userId);
				// Emails are passed with the MD5 crypt type, so the SDK receives them hashed
				// rather than as plain text.
				AppsFlyerLib.setUserEmails(AppsFlyerProperties.EmailsCryptType.MD5, email);
			}
		});
	}

	public static void setCurrency(final String currency) {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppsFlyerLib.setCurrencyCode(currency);
			}
		});
	}

	public static void trackEvent(final String eventName, final String valueStr) {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Values arrive as a JSON object string; a null or unparsable string becomes a
				// null value map for the event.
				HashMap<String, Object> eventValue = toMap(valueStr);
				AppsFlyerLib.trackEvent(activity, eventName, eventValue);
			}
		});
	}

    /**
     * Converts a JSON object string to a map, reading each value through getString, so {"level":3}
     * yields "level" -> "3"; null input or a JSONException gives null.
     */
    private static HashMap<String, Object> toMap(String data) {
        if (data == null) {
            return null;
        }

        try {
            JSONObject dataObject = new JSONObject(data);
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            for (Iterator<?> keyIter = dataObject.keys(); keyIter.hasNext();) {
                String key = (String) keyIter.next();
                dataMap.put(key, dataObject.getString(key));
            }

            return dataMap;
        } catch (JSONException exception) {
            return null;
        }
    }

}
