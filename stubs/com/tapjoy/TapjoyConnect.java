/*
 * Stand-in for Tapjoy's TapjoyConnect: requestTapjoyConnect makes the instance; the user id, the
 * offer wall and completed actions print instead of reaching Tapjoy.
 */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {

	private static volatile TapjoyConnect instance;

	private TapjoyConnect() { }

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void appResume() { }

	public void appPause() { }

	public void setUserID(String userId) {
		System.out.println("[tapjoy] setUserID " + userId);
	}

	public void showOffers() {
		System.out.println("[tapjoy] showOffers");
	}

	public void actionComplete(String actionId) {
		System.out.println("[tapjoy] actionComplete " + actionId);
	}
}
