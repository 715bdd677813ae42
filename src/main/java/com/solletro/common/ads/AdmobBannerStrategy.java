/*
 * Shows an AdMob banner at the bottom centre of the screen. prepare runs once on the UI thread: it
 * inflates the layout, adds it over the content while invisible, and loads an ad. The load
 * callbacks set isLoaded and hand control back to BannerAdAdapter. show and hide only change
 * visibility. Lifecycle calls reach the AdView found by adViewId, and onDestroy drops the layout
 * so a later prepare builds it again.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solletro.common.PPActivity;

public class AdmobBannerStrategy extends AbstractAdStrategy {
	
	/**
	 * adViewId names the AdView inside the layout that bannerAdId inflates, and every lifecycle
	 * method looks it up again.
	 */
	private int adViewId;
	private int bannerAdId;
	private LinearLayout bannerAd;
	/**
	 * Only the listener sets this, so it stays false until the first load finishes.
	 */
	private boolean isLoaded;
	
	public AdmobBannerStrategy(Activity activity, int adViewId, int bannerAdId) {
		this.adViewId = adViewId;
		this.bannerAdId = bannerAdId;
	}
	
	@Override
	public void onResume(Activity activity) {
		if (bannerAd != null) {
			AdView adView = (AdView)bannerAd.findViewById(adViewId);
			adView.resume();
		}
	}
	
	@Override
	public void onPause(Activity activity) {
		if (bannerAd != null) {
			AdView adView = (AdView)bannerAd.findViewById(adViewId);
			adView.pause();
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if (bannerAd != null) {
			AdView adView = (AdView)bannerAd.findViewById(adViewId);
			adView.destroy();
			bannerAd = null;
		}
	}

	@Override
	public void prepare(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// While the layout exists, later prepare calls do nothing and request no new ad.
				if (bannerAd == null) {
					bannerAd = (LinearLayout) LayoutInflater.from(activity).inflate(bannerAdId, null);
					bannerAd.setHorizontalGravity(Gravity.CENTER);
					bannerAd.setVerticalGravity(Gravity.BOTTOM);
					// The layout stays hidden while the ad loads and becomes visible only through
					// show.
					bannerAd.setVisibility(View.INVISIBLE);
					AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("6D0F4B7583E485E5192859239061E41F")
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.build();
					// The layout fills the whole content area, and the gravity set above keeps the
					// banner at the bottom centre within it.
					activity.addContentView(bannerAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					AdView adView = (AdView)bannerAd.findViewById(adViewId);
					adView.loadAd(adRequest);
					// Success and failure both ask BannerAdAdapter to reselect, and it acts only
					// while a banner should be showing.
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							isLoaded = true;
							BannerAdAdapter.getInstance().updateBannerAd();
						}
						@Override
						public void onAdFailedToLoad(int errorCode) {
							isLoaded = false;
							BannerAdAdapter.getInstance().updateBannerAd();
						}
					});
				}
			}
		});
	}

	@Override
	public boolean isReady(Activity activity) {
		return isLoaded;
	}

	@Override
	public void show(final Activity activity) {
		System.out.println("showing");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bannerAd != null) {
					// The layout is re-added only when it has no parent, since Android rejects
					// adding a view that already has one.
					if (bannerAd.getParent() == null) {
						activity.addContentView(bannerAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					}
					bannerAd.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void hide(Activity activity) {
		if (bannerAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This is checked again inside the task because onDestroy may clear the field
					// before the task runs.
					if (bannerAd != null) {
						bannerAd.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	@Override
	public String getName() {
		String name = null;
		// The Google and Amazon store types give distinct names, and any other value gives null. BannerAdAdapter
		// also uses the name as its stored-weight key.
		switch (PPActivity.getStoreType()) {
		case PPActivity.GOOGLE_STORE:
			name = "AdMobBanner-android";
			break;
		case PPActivity.AMAZON_STORE:
			name = "AdMobBanner-amazon";
			break;
		}
		return name;
	}

}
