/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: nothing is sent; each call that would report to
 * AppsFlyer prints one "[appsflyer] ..." line instead.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

	public static void setAppsFlyerKey(String key) {
		System.out.println("[appsflyer] setAppsFlyerKey " + key);
	}

	/**
	 * Only prints in this stub; the AppsFlyer SDK sends its tracking event to AppsFlyer.
	 */
	public static void sendTracking(Context context) {
		System.out.println("[appsflyer] sendTracking");
	}

	public static void setUseHTTPFalback(boolean useHttpFallback) {
	}

	public static void onActivityResume(Activity activity) {
	}

	public static void onActivityPause(Activity activity) {
	}

	public static void setCustomerUserId(String id) {
		System.out.println("[appsflyer] setCustomerUserId " + id);
	}

	public static void setUserEmails(AppsFlyerProperties.EmailsCryptType cryptType, String... emails) {
		System.out.println("[appsflyer] setUserEmails " + cryptType + " " + String.join(" ", emails));
	}

	public static void setCurrencyCode(String currencyCode) {
		System.out.println("[appsflyer] setCurrencyCode " + currencyCode);
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		System.out.println("[appsflyer] trackEvent " + eventName + " " + eventValues);
	}
}
