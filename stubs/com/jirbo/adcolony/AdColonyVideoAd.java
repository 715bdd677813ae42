/*
 * Stand-in for AdColony's AdColonyVideoAd: ready once AdColony is configured; show prints and posts
 * started, then attempt finished with shown() true. No video plays.
 */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyVideoAd extends AdColonyAd {

	private AdColonyAdListener listener;

	public AdColonyVideoAd() { }

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isReady() {
		return AdColony.configured;
	}

	public void show() {
		System.out.println("[adcolony] show");
		final AdColonyAdListener l = listener;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			if (l != null) l.onAdColonyAdStarted(this);
		});
		main.post(() -> {
			shown = true;
			if (l != null) l.onAdColonyAdAttemptFinished(this);
		});
	}
}
