/*
 * Stand-in for the AdColony SDK: configure only marks it configured, so that new video ads are ready.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public final class AdColony {

	static volatile boolean configured;

	private AdColony() { }

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		configured = true;
	}

	public static void resume(Activity activity) { }

	public static void pause() { }
}
