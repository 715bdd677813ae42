package com.solletro.common.analytics;

import android.app.Activity;

/**
 * The lifecycle calls of AnalyticsStrategy, doing nothing, for strategies that need none of them.
 */
public abstract class AbstractAnalyticsStrategy implements AnalyticsStrategy {

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}
}
