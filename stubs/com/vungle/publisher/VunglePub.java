/*
 * Stand-in for Vungle's VunglePub: after init an ad is playable; playAd prints and posts onAdStart,
 * then onAdEnd(false), to the listeners handed to it. No video plays.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {

	private static final VunglePub instance = new VunglePub();

	private volatile boolean initialized;
	private volatile EventListener[] listeners = new EventListener[0];

	private VunglePub() { }

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		initialized = true;
	}

	public void setEventListeners(EventListener... eventListeners) {
		listeners = eventListeners.clone();
	}

	public void onResume() { }

	public void onPause() { }

	public boolean isAdPlayable() {
		return initialized;
	}

	public void playAd() {
		System.out.println("[vungle] playAd");
		final EventListener[] ls = listeners;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			for (EventListener l : ls) l.onAdStart();
		});
		main.post(() -> {
			for (EventListener l : ls) l.onAdEnd(false);
		});
	}
}
