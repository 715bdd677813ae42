/*
 * Stand-in for PlayHaven's full-screen activity: an empty Activity; createIntent prints and gives
 * an intent for it carrying the placement tag.
 */
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.playhaven.android.Placement;

public class FullScreen extends Activity {

	public static Intent createIntent(Context context, Placement placement) {
		return createIntent(context, placement.getPlacementTag());
	}

	public static Intent createIntent(Context context, String placementTag) {
		System.out.println("[playhaven] show " + placementTag);
		return new Intent(context, FullScreen.class).putExtra("placementTag", placementTag);
	}
}
