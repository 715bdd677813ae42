/*
 * Stand-in for PlayHaven's Placement: preload prints and posts contentLoaded to its listener.
 */
package com.playhaven.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Unlike PlayHaven, preload fetches nothing and never reports contentFailed.
 */
public class Placement {

	private final String placementTag;
	private PlacementListener listener;

	public Placement(String placementTag) {
		this.placementTag = placementTag;
	}

	public String getPlacementTag() {
		return placementTag;
	}

	public void setListener(PlacementListener listener) {
		this.listener = listener;
	}

	public void preload(Context context) {
		System.out.println("[playhaven] preload " + placementTag);
		final PlacementListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(() -> l.contentLoaded(this));
		}
	}
}
