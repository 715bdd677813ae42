package com.solletro.pool;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric stands in for Android and launches Pool as Android does (create, start,
 * resume), with the stand-in Play Store billing service bound for the intent that Pool binds. It
 * then pauses, stops and destroys Pool. What reaches the native side prints as "[cocos2dcpp] ...",
 * what reaches a stand-in SDK under that SDK's name in brackets ("[admob] ...", "[billing] ...").
 * Run it with (README):
 * mvn -B -ntp -q test -Dtest=PoolStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PoolStart {

	/**
	 * Binds the service for Play billing's intent, as the Play Store app would.
	 */
	public static void bindPlayStore(PlayStoreBillingService service) {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", PlayStoreBillingService.class.getName()), service);
	}

	@Test
	public void start() {
		bindPlayStore(new PlayStoreBillingService());
		ActivityController<Pool> pool = Robolectric.buildActivity(Pool.class).setup();
		ShadowLooper.idleMainLooper();
		pool.pause().stop().destroy();
	}
}
