/*
 * Checks that a connectivity broadcast reaches the native side as connectionStatusChanged only
 * while Pool is resumed. It also checks that isConnected follows the ConnectivityManager's active
 * network info.
 */
package com.solletro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solletro.pool.PoolHarness;

import org.junit.Test;

public class NetworkAdapterTest extends PoolHarness {

	private static final String CHANGED = "[cocos2dcpp] NetworkAdapter.connectionStatusChanged()";

	@Test
	public void connectivityChangesReachTheGameOnlyWhileItIsActive() {
		pool.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertPrinted(CHANGED);

		controller.pause();
		pool.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// After the pause the second broadcast adds no line, so the count stays at the one from
		// before.
		assertEquals(1, count(CHANGED));
	}

	@Test
	public void connectedOnlyWithAnActiveNetwork() {
		assertTrue(NetworkAdapter.isConnected());
		// Robolectric reports an active network here, as the assert above shows; clearing it makes
		// isConnected false.
		shadowOf((ConnectivityManager) pool.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(NetworkAdapter.isConnected());
	}
}
