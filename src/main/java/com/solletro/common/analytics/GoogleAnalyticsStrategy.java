/*
 * Sends analytics to Google Analytics as strategy id 2 through a single Tracker that is built on
 * first use. log names the current screen after the event and then sends either a button event or
 * a screen view. setValue maps the shared keys onto tracker settings.
 */
package com.solletro.common.analytics;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsStrategy extends AbstractAnalyticsStrategy {
	private static final int ANALYTICS_STRATEGY_ID = 2;
	private Activity activity;
	private String trackingId;
	private Tracker tracker;


	public GoogleAnalyticsStrategy(Activity activity, String trackingId)  throws ClassNotFoundException{
		this.activity = activity;
		this.trackingId = trackingId;
		
		// Fails early if the Google Analytics library is missing
		Class.forName("com.google.android.gms.analytics.GoogleAnalytics");
	}

    /**
     * Synchronized so that concurrent first calls to log and setValue build only one tracker.
     */
    private synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            // Obtain the shared Tracker instance.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
            tracker = analytics.newTracker(trackingId);
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }


	@Override
	public void log(final String event, final HashMap<String, Object> config) {
		final Tracker tracker = getDefaultTracker();

		if (event != null) {
			// 设置screen 名称
			tracker.setScreenName(event);
		}
		// A config without a button entry sends nothing, though the screen name is still set. For
		// example, event "menu" with {"button":"play"} sends category Button, action play, label
		// menu.
		if (config != null) {
			String button = (String) config.get("button");
			if (button != null) {
				// Send an event
				tracker.send(new HitBuilders.EventBuilder().setCategory("Button").
						setAction(button).setLabel(event).
						build());
			}
		} else {
			// 发送页面访问统计
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	@Override
	public void setValue(final int key, final String val) {
		final Tracker tracker = getDefaultTracker();

		switch (key) {
		case APP_NAME:
			tracker.setAppName(val);
			break;
		case APP_VERSION:
			tracker.setAppVersion(val);
			break;
		case USERNAME:
			tracker.setClientId(val);
			break;
		case LANGUAGE:
			tracker.setLanguage(val);
			break;
		}

	}

	@Override
	public int getId() {
		return ANALYTICS_STRATEGY_ID;
	}
}
