// Stand-in for the Facebook SDK's AppEventsLogger: activateApp only prints; nothing is sent.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		System.out.println("[facebook] activateApp " + applicationId);
	}
}
