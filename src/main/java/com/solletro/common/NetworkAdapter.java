/*
 * Listens for connectivity broadcasts and forwards each one to native code through
 * connectionStatusChanged, but only while the current PPActivity exists and is active. isConnected
 * queries the active network directly and returns false when there is no activity or no active
 * network.
 */
package com.solletro.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NetworkAdapter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		if (activity != null && activity.isActive()) {
			connectionStatusChanged();
		}
	}

	public static boolean isConnected() {
		boolean isConnected = false;
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		if (activity != null) {
			ConnectivityManager connectivity = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = connectivity.getActiveNetworkInfo();
			// A network that is still connecting also counts as connected.
			isConnected = (net != null && net.isConnectedOrConnecting());
		}

		return isConnected;
	}

	public static native void connectionStatusChanged();
}
