/*
 * Sets up the Helpshift support SDK and opens its FAQ and conversation screens. init stores the
 * keys and activity, builds a shared config map and installs the SDK. It then observes
 * NotificationAdapter, so each notification change re-runs configure and reinstalls Helpshift with
 * the current sound setting. init must run before any update, since configure uses the stored
 * activity. The static show methods work on the current PPActivity's UI thread; when given user
 * JSON, they pass the name, email and id to Helpshift and attach the whole map as custom metadata.
 */
package com.solletro.common;

import android.app.Activity;

import com.helpshift.Helpshift;
import com.solletro.common.notification.NotificationAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqAdapter implements Observer {

	/**
	 * Keys read from the user JSON passed to showFaq and showConversation.
	 */
	private final static String EMAIL = "email";
	private final static String NAME = "name";
	private final static String USER_ID = "id";
	private final static FaqAdapter instance = new FaqAdapter();

	private Activity activity;
	/**
	 * Reused across installs; configure overwrites its notificationSound entry on each run.
	 */
	private HashMap<String, Object> config;
	private String apiKey;
	private String domain;
	private String appId;

	private FaqAdapter() {
	}

	public static FaqAdapter getInstance() {
		return instance;
	}

	public void init(Activity activity, String apiKey, String domain,
			String appId, int notificationIcon) {
		this.activity = activity;
		this.apiKey = apiKey;
		this.domain = domain;
		this.appId = appId;
		config = new HashMap<String, Object>();
		config.put("notificationIcon", notificationIcon);
		config.put("enableDialogUIForTablets", false);
		this.configure();

		// Registered only after the first configure, so later notification changes reach update
		// and reinstall with the new sound.
		NotificationAdapter.getInstance().addObserver(this);
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	@Override
	public void update(Observable observer, Object data) {
		this.configure();
	}

	private void configure() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The sound from NotificationAdapter is used only when sounds are enabled for this
				// activity; otherwise 0 is stored.
				if (NotificationAdapter.getInstance().isNotificationSoundEnabled(
						activity)) {
					config.put("notificationSound", NotificationAdapter
							.getInstance().getNotificationSound());
				} else {
					config.put("notificationSound", 0);
				}
				Helpshift.install(activity.getApplication(), apiKey, domain,
						appId, config);
			}
		});
	}

	public static void showFaq(final String faqId, final String data) {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> userData = toMap(data);
				if (userData != null) {
					String name = (String) userData.get(NAME);
					String email = (String) userData.get(EMAIL);
					Helpshift.setNameAndEmail(name, email);

					String userIdentifier = (String) userData.get(USER_ID);
					Helpshift.setUserIdentifier(userIdentifier);

					// The metadata carries every parsed key, including name, email and id, each as
					// a string.
					HashMap<Object, Object> config = new HashMap<Object, Object>();
					config.put("hs-custom-metadata", userData);

					// An empty faqId opens the whole FAQ list; any other value opens only that
					// section.
					if (faqId.isEmpty()) {
						Helpshift.showFAQs(activity, config);
					} else {
						Helpshift.showFAQSection(activity, faqId, config);
					}
				} else {
					// Without parsable user data, the screens open with no identity and no
					// metadata.
					if (faqId.isEmpty()) {
						Helpshift.showFAQs(activity);
					} else {
						Helpshift.showFAQSection(activity, faqId);
					}
				}
			}
		});
	}

	public static void showConversation(final String data) {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> userData = toMap(data);
				if (userData != null) {
					String name = (String) userData.get(NAME);
					String email = (String) userData.get(EMAIL);
					Helpshift.setNameAndEmail(name, email);

					String userIdentifier = (String) userData.get(USER_ID);
					Helpshift.setUserIdentifier(userIdentifier);

					HashMap<Object, Object> config = new HashMap<Object, Object>();
					config.put("hs-custom-metadata", userData);

					Helpshift.showConversation(activity, config);
				} else {
					Helpshift.showConversation(activity);
				}
			}
		});
	}

	/**
	 * Every value becomes a string. Null or unparsable input returns null, which callers treat as
	 * no user data.
	 */
	private static HashMap<String, Object> toMap(String data) {
		if (data == null) {
			return null;
		}
		try {
			JSONObject dataObject = new JSONObject(data);
			HashMap<String, Object> dataMap = new HashMap<String, Object>();
			for (Iterator<?> keyIter = dataObject.keys(); keyIter.hasNext();) {
				String key = (String) keyIter.next();
				dataMap.put(key, dataObject.getString(key));
			}
			return dataMap;
		} catch (JSONException exception) {
			return null;
		}
	}
}
