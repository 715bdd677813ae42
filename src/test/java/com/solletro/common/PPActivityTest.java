/*
 * Exercises the static PPActivity services against a running Pool: the embedded web view placed by
 * margins and size, and the order of the back key (web history, then a showing ad, then Android).
 * It also covers store links per store type, URL fallback, display metrics, country, call state,
 * language, the text field cursor and the layout callbacks for status bar and keyboard.
 */
package com.solletro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solletro.common.ads.FullScreenAdAdapter;
import com.solletro.common.ads.FullScreenAdAdapterTest.AmazonActivity;
import com.solletro.pool.Pool;
import com.solletro.pool.PoolHarness;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

public class PPActivityTest extends PoolHarness {

	/**
	 * Pops the next started activity, so each call consumes one intent and returns null once none
	 * are left.
	 */
	private String nextStartedUrl() {
		Intent intent = shadowOf(pool).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	private ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) pool.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void webPageIsShownNavigatedBackAndHidden() {
		// The arguments are x, y, width and height, and they come back as left and top margins and
		// the layout size.
		PPActivity.showWebPage("https://example.com/news", 10, 20, 300, 200);
		idle();
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) PPActivity.webView.getLayoutParams();
		assertEquals(10, place.leftMargin);
		assertEquals(20, place.topMargin);
		assertEquals(300, place.width);
		assertEquals(200, place.height);
		assertEquals("https://example.com/news", shadowOf(PPActivity.webView).getLastLoadedUrl());

		shadowOf(PPActivity.webView).pushEntryToHistory("https://example.com/news");
		shadowOf(PPActivity.webView).pushEntryToHistory("https://example.com/news/1");
		// With two history entries the first back goes back in the page. The second calls goBack
		// no more, yet still does not finish Pool.
		pool.onBackPressed();
		assertEquals(1, shadowOf(PPActivity.webView).getGoBackInvocations());
		pool.onBackPressed();
		assertEquals(1, shadowOf(PPActivity.webView).getGoBackInvocations());
		assertFalse(pool.isFinishing());

		// Taken before hiding, because hideWebPage sets the static webView to null; the last
		// assert then shows the holder was removed from the layout.
		ViewGroup holder = (ViewGroup) PPActivity.webView.getParent();
		PPActivity.hideWebPage();
		idle();
		assertNull(PPActivity.webView);
		assertNull(holder.getParent());
	}

	@Test
	public void backGoesToAShowingAdThenToAndroid() {
		FullScreenAdAdapter.prepare("ChartBoost");
		idle();
		FullScreenAdAdapter.show("ChartBoost");
		idle();
		// Back while a Chartboost ad shows closes the ad and reports the close to AppsFlyer and
		// the game, instead of finishing Pool.
		pool.onBackPressed();
		idle();
		assertPrinted("[appsflyer] trackEvent chartboost_closed null");
		assertPrinted("[cocos2dcpp] FullScreenAdAdapter.fullScreenAdClosed()");
		assertFalse(pool.isFinishing());
		assertFalse(pool.isShowingAd());

		// The ad is already closed, so resuming reports no second close, and the next back reaches
		// Android and finishes Pool.
		controller.pause().resume();
		assertEquals(1, count("[cocos2dcpp] FullScreenAdAdapter.fullScreenAdClosed()"));
		pool.onBackPressed();
		assertTrue(pool.isFinishing());
	}

	@Test
	public void storePageFollowsTheStoreType() {
		assertEquals(PPActivity.GOOGLE_STORE, PPActivity.getStoreType());
		PPActivity.showAppStore();
		assertEquals("market://details?id=com.solletro.pool", nextStartedUrl());
		Pool.showAppStoreForGooglePlay();
		assertEquals("market://details?id=com.google.android.gms", nextStartedUrl());

		AmazonActivity amazon = Robolectric.buildActivity(AmazonActivity.class).setup().get();
		PPActivity.showAppStore("com.solletro.pool");
		assertEquals("amzn://apps/android?p=com.solletro.pool", shadowOf(amazon).getNextStartedActivity().getDataString());
	}

	@Test
	public void urlOpensItsBackupWhenItCannotOpenAndFacebookUrlsOpenTwice() throws InterruptedException {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(pool.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/backup")), browser);
		// With activity checking on, the unknown scheme cannot resolve, so the backup URL, which
		// has a resolver registered, is opened instead.
		shadowOf(pool.getApplication()).checkActivities(true);
		PPActivity.openUrlWithBackup("unknown://page", "https://example.com/backup");
		assertEquals("https://example.com/backup", nextStartedUrl());
		shadowOf(pool.getApplication()).checkActivities(false);

		Thread game = new Thread(() -> PPActivity.openUrlWithBackup("fb://profile/1", "https://example.com/backup"));
		game.start();
		game.join();
		assertEquals("fb://profile/1", nextStartedUrl());
		assertNull(nextStartedUrl());
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("fb://profile/1", nextStartedUrl());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void windowAndDisplayValuesAreComputedAsTheirCommentsSay() {
		// At 360 by 640 dp the diagonal is sqrt(129600 + 409600) ≈ 734.3 dp, and 734.3 / 160 ≈
		// 4.59 inches. With no keyboard shown the height is -1.
		assertEquals(360f, PPActivity.getMinWidth(), 0.01f);
		assertEquals(4.59f, PPActivity.getDiagonalInches(), 0.01f);
		assertEquals(-1, PPActivity.getKeyboardHeight());
		int contentHeight = pool.findViewById(android.R.id.content).getHeight();
		assertTrue(contentHeight > 0);
		assertEquals(contentHeight, PPActivity.getWindowHeight());
		assertEquals(pool.findViewById(android.R.id.content).getWidth(), PPActivity.getWindowWidth());
	}

	@Test
	public void countryComesFromTheSimThenTheNetwork() {
		telephony().setSimCountryIso("GB");
		// The SIM country wins and comes back lower-cased. An empty SIM code falls back to the
		// network's, and a CDMA phone gets null.
		assertEquals("gb", PPActivity.getUserCountry());
		telephony().setSimCountryIso("");
		telephony().setNetworkCountryIso("DE");
		assertEquals("de", PPActivity.getUserCountry());
		telephony().setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		assertNull(PPActivity.getUserCountry());
	}

	@Test
	public void callLanguageAndKeyboardQueries() {
		assertFalse(PPActivity.checkIncomingPhoneCall());
		telephony().setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(PPActivity.checkIncomingPhoneCall());

		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.TAIWAN);
			// Chinese keeps its region (zh_TW), while English gives only the language code.
			assertEquals("zh_TW", PPActivity.getLanguage());
			Locale.setDefault(Locale.UK);
			assertEquals("en", PPActivity.getLanguage());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void textFieldIsClearedAndACursorPastTheEndIsCaught() {
		pool.cocos2dxView.getCocos2dxEditText().setText("break");
		PPActivity.setEditTextCursor(2);
		assertEquals(2, pool.cocos2dxView.getCocos2dxEditText().getSelectionStart());
		// Position 9 is past the end of the five-letter text, so the exception is caught and
		// printed, not thrown.
		PPActivity.setEditTextCursor(9);
		assertPrinted("set edit text cursor exception!!!!!");
		PPActivity.clearKeyboard();
		assertEquals("", pool.cocos2dxView.getCocos2dxEditText().getText().toString());
	}

	@Test
	public void layoutReportsTheStatusBarThenTheKeyboard() {
		assertTrue(count("[cocos2dcpp] PPActivity.statusBarShown()") > 0);
		ViewGroup.LayoutParams size = pool.cocos2dxView.getLayoutParams();
		int full = pool.cocos2dxView.getHeight();
		// Shrinking the view by 400 px leaves the gap a keyboard would take. The test expects a
		// keyboard-shown report and a keyboard height over 150.
		size.height = full - 400;
		pool.cocos2dxView.requestLayout();
		idle();
		assertTrue(count("[cocos2dcpp] PPActivity.keyboardStatusChanged(true)") > 0);
		assertTrue(PPActivity.getKeyboardHeight() > 150);

		size.height = ViewGroup.LayoutParams.MATCH_PARENT;
		pool.cocos2dxView.requestLayout();
		idle();
		assertTrue(count("[cocos2dcpp] PPActivity.keyboardStatusChanged(false)") > 0);
	}

	@Test
	public void resumeFromANotificationIsReported() {
		// A second Pool started with notification_flag reports opening from a notification exactly
		// once across create and a pause and resume.
		Robolectric.buildActivity(Pool.class, new Intent().putExtra("notification_flag", true)).setup().pause().resume();
		assertEquals(1, count("[cocos2dcpp] NotificationAdapter.appOpenedFromNotification()"));
	}
}
