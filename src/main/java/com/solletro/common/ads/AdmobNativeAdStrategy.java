/*
 * Shows a 250 by 250 AdMob view as an overlay and keeps it placed over a node whose coordinates
 * arrive through ObservableNode. The constructor subscribes to the node id and prepare builds and
 * loads the view once. isReady reports the last result from the ad listener, and show and hide
 * switch visibility. Each view change is posted to the UI thread, so calls made from other threads
 * reach the view only there.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solletro.common.ObservableNode;

import java.util.Observable;
import java.util.Observer;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobNativeAdStrategy extends AbstractAdStrategy implements Observer {
	private AdView nativeAd;
	private String adUnitId;
	private boolean isLoaded;

	public AdmobNativeAdStrategy(Activity activity, String adUnitId, int nodeId) {
		this.adUnitId = adUnitId;
		ObservableNode.observe(nodeId, this);
	}

	@Override
	public void update(final Observable o, Object data) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view is moved only if prepare has already created it, and earlier positions
				// are not replayed, so the view keeps its place until the next node update.
				ObservableNode object = (ObservableNode) o;
				if (nativeAd != null) {
					nativeAd.setX(object.getX());
					nativeAd.setY(object.getY());
				}
			}
		});

	}

	@Override
	public void onResume(Activity activity) {
		if (nativeAd != null) {
			nativeAd.resume();
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (nativeAd != null) {
			nativeAd.pause();
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if (nativeAd != null) {
			nativeAd.destroy();
			nativeAd = null;
		}
	}

	@Override
	public void prepare(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Repeated prepare calls reuse the existing view. After onDestroy clears the
				// field, the next prepare builds a fresh one.
				if (nativeAd == null) {
					AdRequest adRequest = new AdRequest.Builder().
							addTestDevice("6D0F4B7583E485E5192859239061E41F").
							addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
							build();

					nativeAd = new AdView(activity);
					nativeAd.setAdSize(new AdSize(250, 250));
					nativeAd.setAdUnitId(adUnitId);
					nativeAd.loadAd(adRequest);
					// The view is added hidden, so it loads in place but stays out of sight until
					// show is called.
					nativeAd.setVisibility(View.INVISIBLE);
					activity.addContentView(nativeAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					nativeAd.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							// isLoaded is the only readiness signal, and a later failed load sets
							// it back to false.
							isLoaded = true;

						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							isLoaded = false;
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
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (nativeAd != null) {
					// Re-adds the view if it has been detached from the layout since prepare, so
					// show still works after a detach.
					if (nativeAd.getParent() == null) {
						activity.addContentView(nativeAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					}
					nativeAd.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void hide(Activity activity) {
		if (nativeAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again inside the task because onDestroy may clear the field before
					// the posted task runs.
					if (nativeAd != null) {
						nativeAd.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	@Override
	public String getName() {
		return "AdMob-Native";
	}
}
