/*
 * Singleton wrapper around the Tapjoy offer wall. init connects to Tapjoy and stores the
 * engagement id. Resume and pause reach the Tapjoy instance only once one exists, and
 * showOfferWall and completeEngagement act through that same instance.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.os.AsyncTask;

import com.solletro.common.PPActivity;
import com.tapjoy.TapjoyConnect;

public class OffersAdapter {

	private static final OffersAdapter instance = new OffersAdapter();
	/**
	 * Set by init and read later by completeEngagement; null until init runs.
	 */
	private String engagementId;
	
	public static OffersAdapter getInstance() {
		return instance;
	}
	
	public void init(Activity activity, String id, String secret, String engagementId) {
		TapjoyConnect.requestTapjoyConnect(activity, id, secret);
		this.engagementId = engagementId;
	}

	public void onStart(Activity activity) { }

	public void onResume(Activity activity) {
		if(TapjoyConnect.getTapjoyConnectInstance() != null)
			TapjoyConnect.getTapjoyConnectInstance().appResume();
	}

	public void onPause(Activity activity) {
		if(TapjoyConnect.getTapjoyConnectInstance() != null)
			TapjoyConnect.getTapjoyConnectInstance().appPause();
	}

	public void onStop(Activity activity) { }

	public void onDestroy(Activity activity) { }

	public boolean onBackPressed() {
		return true;
	}

	public static void showOfferWall(int userId) {
		// Without a connected instance the offer wall is not shown and nothing is reported.
		if (TapjoyConnect.getTapjoyConnectInstance() != null) {
			// The user id is passed as its decimal text, so 42 becomes "42".
			TapjoyConnect.getTapjoyConnectInstance().setUserID(Integer.toString(userId));
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		}
	}
	
	/**
	 * Only the Google store reports the engagement. The call runs on an AsyncTask background thread
	 * and uses the id stored by init.
	 */
	public static void completeEngagement() {
		switch(PPActivity.getStoreType()) {
		case PPActivity.GOOGLE_STORE:
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					TapjoyConnect.getTapjoyConnectInstance().actionComplete(instance.engagementId);
					return "";
				}

				@Override
				protected void onPostExecute(String result) { }
			}.execute(null, null, null);
			break;
		}
	}

}
