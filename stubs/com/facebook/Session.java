// Stand-in for the Facebook SDK's Session: the token and permissions are kept in the app's
// SharedPreferences; login and permission requests succeed as if the user agreed.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grants every login and permission request at once, unlike the Facebook SDK, which asks the user;
 * the token and permissions are kept in SharedPreferences, and state changes reach the registered
 * callbacks through the main looper.
 */
public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	private static Session activeSession;
	private static int tokens;

	private final SharedPreferences cache;
	private final List<StatusCallback> callbacks = new ArrayList<>();
	private final List<String> permissions = new ArrayList<>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public interface StatusCallback { void call(Session session, SessionState state, Exception exception); }

	/**
	 * Package-private here, unlike the Facebook SDK, where Session(Context) is public; code
	 * outside com.facebook has to use Builder or openActiveSessionFromCache.
	 */
	Session(Context context) {
		cache = context.getSharedPreferences("facebook_session", Context.MODE_PRIVATE);
		accessToken = cache.getString("token", null);
		if (accessToken != null) {
			state = SessionState.CREATED_TOKEN_LOADED;
			String saved = cache.getString("permissions", "");
			if (!saved.isEmpty()) {
				permissions.addAll(Arrays.asList(saved.split(",")));
			}
		}
	}

	public static Session getActiveSession() { return activeSession; }
	public static void setActiveSession(Session session) { activeSession = session; }

	/** Opens and makes active a session only when a token is cached on the device; else null. */
	public static Session openActiveSessionFromCache(Context context) {
		Session session = new Session(context);
		if (session.state != SessionState.CREATED_TOKEN_LOADED) {
			return null;
		}
		session.state = SessionState.OPENED;
		setActiveSession(session);
		return session;
	}

	public void openForRead(OpenRequest request) {
		if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
			throw new UnsupportedOperationException("Session: cannot open a session in state " + state);
		}
		System.out.println("[facebook] login " + request.permissions);
		grant(request);
		// The token is built from the clock and a counter, not issued by Facebook.
		accessToken = "stand-in-token-" + System.currentTimeMillis() + "-" + (++tokens);
		store();
		changeState(SessionState.OPENING);
		changeState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: cannot ask for permissions in state " + state);
		}
		System.out.println("[facebook] requestPermissions " + request.permissions);
		grant(request);
		store();
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/** Nothing is ever pending here: only tells whether the result is a login's. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return requestCode == DEFAULT_AUTHORIZE_ACTIVITY_CODE;
	}

	public void close() {
		if (!isClosed()) {
			changeState(isOpened() ? SessionState.CLOSED : SessionState.CLOSED_LOGIN_FAILED);
		}
	}

	public void closeAndClearTokenInformation() {
		cache.edit().clear().apply();
		accessToken = null;
		permissions.clear();
		close();
	}

	public SessionState getState() { return state; }
	public boolean isOpened() { return state.isOpened(); }
	public boolean isClosed() { return state.isClosed(); }
	public String getAccessToken() { return accessToken; }
	public List<String> getPermissions() { return new ArrayList<>(permissions); }

	private void grant(AuthorizationRequest request) {
		if (request.callback != null && !callbacks.contains(request.callback)) {
			callbacks.add(request.callback);
		}
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
	}

	private void store() {
		cache.edit().putString("token", accessToken).putString("permissions", String.join(",", permissions)).apply();
	}

	private void changeState(final SessionState newState) {
		state = newState;
		final List<StatusCallback> targets = new ArrayList<>(callbacks);
		new Handler(Looper.getMainLooper()).post(() -> {
			for (StatusCallback callback : targets) {
				callback.call(this, newState, null);
			}
		});
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) { this.context = context; }
		public Session build() { return new Session(context); }
	}

	static class AuthorizationRequest {
		List<String> permissions = new ArrayList<>();
		StatusCallback callback;
	}

	public static class OpenRequest extends AuthorizationRequest {
		public OpenRequest(Activity activity) { }
		public OpenRequest setPermissions(List<String> permissions) { this.permissions = permissions; return this; }
		public OpenRequest setCallback(StatusCallback callback) { this.callback = callback; return this; }
	}

	public static class NewPermissionsRequest extends AuthorizationRequest {
		public NewPermissionsRequest(Activity activity, String... permissions) { this(activity, Arrays.asList(permissions)); }
		public NewPermissionsRequest(Activity activity, List<String> permissions) { this.permissions = permissions; }
		public NewPermissionsRequest setCallback(StatusCallback callback) { this.callback = callback; return this; }
	}
}
