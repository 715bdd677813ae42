/*
 * Checks FacebookAdapter's login, user data, dialogs, posts and permission requests against the
 * Facebook classes on the test classpath, which print "[facebook] ..." lines. Results are read
 * from the native delegate lines. The @Before method logs out and clears the active session, so
 * every test starts logged out with an empty log. logIn() runs login and then idle(), so the "me"
 * request completes and the user properties are set. Dialog outcomes are driven by taking
 * Robolectric's latest dialog and completing it with a Bundle or cancelling it.
 */
package com.solletro.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.solletro.pool.PoolHarness;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FacebookAdapterTest extends PoolHarness {

	/**
	 * forgetPrinted comes last so that the logout's own output never counts in a test.
	 */
	@Before
	public void startLoggedOut() {
		FacebookAdapter.logout();
		idle();
		Session.setActiveSession(null);
		forgetPrinted();
	}

	private void logIn() {
		FacebookAdapter.login();
		idle();
	}

	private WebDialog latestDialog() {
		return (WebDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Treats the arguments as key/value pairs, so values("post_id", "1_2") gives {post_id=1_2}. An
	 * odd count indexes past the end and throws.
	 */
	private static Bundle values(String... keysAndValues) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		return bundle;
	}

	@Test
	public void loginStoresTheUserAndLogoutForgetsIt() {
		// relogin works from the logged-out start. The log is then cleared, so that logIn's lines
		// are counted from zero.
		FacebookAdapter.relogin();
		idle();
		assertTrue(FacebookAdapter.isLoggedIn());
		FacebookAdapter.logout();
		idle();
		forgetPrinted();

		logIn();
		// Login asks for email and user_friends, fetches "me", and only then reports success.
		assertPrinted("[facebook] login [email, user_friends]");
		assertPrinted("[facebook] request GET me {}");
		assertPrinted("[cocos2dcpp] FacebookAdapter.facebookSuccessDelegate()");
		assertTrue(FacebookAdapter.isLoggedIn());
		assertTrue(FacebookAdapter.hasPermission("email"));
		assertFalse(FacebookAdapter.hasPermission("publish_actions"));
		assertEquals("100000000000001", FacebookAdapter.getUserProperty("id"));
		assertEquals("Stand-in User", FacebookAdapter.getUserProperty("name"));
		assertFalse(FacebookAdapter.getAccessToken().isEmpty());

		// Without any idle(), logout already empties the user properties and the access token.
		// relogin afterwards logs in again.
		FacebookAdapter.logout();
		assertFalse(FacebookAdapter.isLoggedIn());
		assertEquals("", FacebookAdapter.getUserProperty("id"));
		assertEquals("", FacebookAdapter.getAccessToken());
		FacebookAdapter.relogin();
		idle();
		assertTrue(FacebookAdapter.isLoggedIn());
	}

	@Test
	public void initRestoresACachedLoginAndLoginResultsReachTheSession() {
		FacebookAdapter.init(pool, "facebook-app-id");
		assertFalse(FacebookAdapter.isLoggedIn());
		// Before any login, an authorize result finds no session and prints this line.
		pool.onActivityResult(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_OK, null);
		assertPrinted("No Facebook session");

		logIn();
		Session.setActiveSession(null);
		// With the active session cleared, init restores the cached login. The next authorize
		// result then finds a session, so the count stays at 1.
		FacebookAdapter.init(pool, "facebook-app-id");
		assertTrue(FacebookAdapter.isLoggedIn());
		pool.onActivityResult(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_OK, null);
		assertEquals(1, count("No Facebook session"));

		forgetPrinted();
		// With the restored session open, login skips the login request but still reports success.
		FacebookAdapter.login();
		idle();
		assertNotPrinted("[facebook] login [email, user_friends]");
		assertPrinted("[cocos2dcpp] FacebookAdapter.facebookSuccessDelegate()");
	}

	@Test
	public void feedDialogReportsCompletionAndCancel() {
		logIn();
		forgetPrinted();
		FacebookAdapter.publishFeedDialog("{\"name\":\"Hi\",\"caption\":\"Go\"}");
		idle();
		assertPrinted("[facebook] dialog feed {caption=Go, name=Hi}");
		// A completion that carries a post_id reports success. A completion with an empty Bundle
		// reports cancellation.
		latestDialog().complete(values("post_id", "1_2"));
		assertPrinted("[cocos2dcpp] FacebookAdapter.facebookSuccessDelegate()");

		FacebookAdapter.publishFeedDialog("{\"name\":\"Hi\",\"score\":3}");
		idle();
		assertPrinted("[facebook] dialog feed {name=Hi, score=3}");
		latestDialog().complete(values());
		assertPrinted("[cocos2dcpp] FacebookAdapter.facebookCancelledDelegate()");
		forgetPrinted();

		FacebookAdapter.publishFeedDialog("{\"name\":\"Hi\"}");
		idle();
		latestDialog().cancel();
		idle();
		assertPrinted("[cocos2dcpp] FacebookAdapter.facebookCancelledDelegate()");
	}

	@Test
	public void inviteReportsItsRecipientsOrCountsNoneAsCancelled() {
		logIn();
		forgetPrinted();
		FacebookAdapter.invite("Play with me");
		idle();
		assertPrinted("[facebook] dialog apprequests {app_id=facebook-app-id, message=Play with me}");
		// A request with to[n] recipients reports success with their ids in the argument. A
		// request with no recipients counts as cancelled.
		latestDialog().complete(values("request", "5", "to[0]", "11", "to[1]", "22"));
		String line = printed().stream().filter(l -> l.startsWith("[cocos2dcpp] FacebookAdapter.facebookSuccessDelegate(")).findFirst().get();
		assertTrue(line, line.contains("\"11\"") && line.contains("\"22\""));

		FacebookAdapter.invite("Play with me");
		idle();
		latestDialog().complete(values("request", "6"));
		assertPrinted("[cocos2dcpp] FacebookAdapter.facebookCancelledDelegate()");
	}

	@Test
	public void postAsksForPublishActionsFirst() {
		logIn();
		// The first post only requests publish_actions and does not send the post. The second post
		// is sent, and a line starting with the user id and "_" is printed.
		FacebookAdapter.post("{\"message\":\"Won a game\"}");
		idle();
		assertPrinted("[facebook] requestPermissions [publish_actions]");
		assertNotPrinted("[facebook] request POST me/feed {message=Won a game}");
		assertTrue(FacebookAdapter.hasPermission("publish_actions"));

		FacebookAdapter.post("{\"message\":\"Won a game\"}");
		idle();
		assertPrinted("[facebook] request POST me/feed {message=Won a game}");
		assertTrue(printed().stream().anyMatch(line -> line.startsWith("100000000000001_")));
	}

	@Test
	public void userThatCannotBeFetchedReportsFailure() {
		// A null response reports failure and never success.
		FacebookAdapter.userPropertiesCallback.onCompleted(null, null);
		assertPrinted("[cocos2dcpp] FacebookAdapter.facebookFailedDelegate()");
		assertNotPrinted("[cocos2dcpp] FacebookAdapter.facebookSuccessDelegate()");
	}

	@Test
	public void requestedPermissionIsReported() {
		// Logged out, requestPermission reports false without requesting anything. After logIn and
		// logout, requestPermission and post both report false, which makes the count 2, and the
		// post asks for no permission.
		FacebookAdapter.requestPermission("user_photos");
		idle();
		assertPrinted("[cocos2dcpp] FacebookAdapter.facebookPermissionRequestedDelegate(false)");
		logIn();
		FacebookAdapter.logout();
		FacebookAdapter.requestPermission("user_photos");
		FacebookAdapter.post("{\"message\":\"Won a game\"}");
		idle();
		assertEquals(2, count("[cocos2dcpp] FacebookAdapter.facebookPermissionRequestedDelegate(false)"));
		assertNotPrinted("[facebook] requestPermissions [publish_actions]");

		logIn();
		// Logged in, the permission is requested, reported as granted and then held.
		FacebookAdapter.requestPermission("user_photos");
		idle();
		assertPrinted("[facebook] requestPermissions [user_photos]");
		assertPrinted("[cocos2dcpp] FacebookAdapter.facebookPermissionRequestedDelegate(true)");
		assertTrue(FacebookAdapter.hasPermission("user_photos"));
	}
}
