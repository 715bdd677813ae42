/*
 * Stand-in for the Helpshift support SDK: no service and no support screens; install, the user's
 * details and each screen that would be shown print one "[helpshift] ..." line instead.
 */
package com.helpshift;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

/**
 * Each method only prints one line; unlike the Helpshift SDK, install starts no service and no FAQ
 * or conversation screen opens, so the Activity arguments go unused.
 */
public class Helpshift {

	public static void install(Application application, String apiKey, String domain, String appId,
			Map<String, Object> config) {
		System.out.println("[helpshift] install " + apiKey + " " + domain + " " + appId + " " + config);
	}

	public static void setNameAndEmail(String name, String email) {
		System.out.println("[helpshift] setNameAndEmail " + name + " " + email);
	}

	public static void setUserIdentifier(String userIdentifier) {
		System.out.println("[helpshift] setUserIdentifier " + userIdentifier);
	}

	public static void showFAQs(Activity activity) {
		System.out.println("[helpshift] showFAQs");
	}

	public static void showFAQs(Activity activity, Map<Object, Object> config) {
		System.out.println("[helpshift] showFAQs " + config);
	}

	public static void showFAQSection(Activity activity, String sectionPublishId) {
		System.out.println("[helpshift] showFAQSection " + sectionPublishId);
	}

	public static void showFAQSection(Activity activity, String sectionPublishId, Map<Object, Object> config) {
		System.out.println("[helpshift] showFAQSection " + sectionPublishId + " " + config);
	}

	public static void showConversation(Activity activity) {
		System.out.println("[helpshift] showConversation");
	}

	public static void showConversation(Activity activity, Map<Object, Object> config) {
		System.out.println("[helpshift] showConversation " + config);
	}
}
