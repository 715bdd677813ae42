package com.solletro.common.ads;

import android.app.Activity;

/**
 * The AdStrategy members that not every strategy overrides: lifecycle calls and hide do nothing,
 * there are no more apps, back is not handled and the default weight is 1.
 */
public abstract class AbstractAdStrategy implements AdStrategy {

	@Override
	public void onStart(Activity activity) { }

	@Override
	public void onResume(Activity activity) { }

	@Override
	public void onPause(Activity activity) { }

	@Override
	public void onStop(Activity activity) { }

	@Override
	public void onDestroy(Activity activity) { }

	@Override
	public void hide(Activity activity) { }

	@Override
	public boolean hasMoreApps(Activity activity) {
		return false;
	}

	@Override
	public void showMoreApps(Activity activity) { }

	@Override
	public boolean isBackHandled(Activity activity) {
		return false;
	}

	@Override
	public int getDefaultWeight() {
		return 1;
	}

}
