/*
 * Stand-in for Vungle's EventListener: the callbacks VunglePub posts.
 */
package com.vungle.publisher;

public interface EventListener {

	void onAdStart();

	void onAdEnd(boolean wasCallToActionClicked);

	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

	void onAdPlayableChanged(boolean isAdPlayable);

	void onAdUnavailable(String reason);
}
