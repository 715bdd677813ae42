/*
 * Keeps the player's country code in the activity's private preferences and answers whether that
 * code falls in a named region. Writes go through the static setCountry, which saves the value and
 * then notifies observers of the shared instance. Reads and region checks go back to the
 * preferences on every call, so no country is held in memory.
 */
package com.solletro.common;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Observable;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GeographyHelper extends Observable {
	private static final String COUNTRY = "country";
	private static final GeographyHelper INSTANCE = new GeographyHelper();
	
	public static enum Region {
		SOUTH_EAST_ASIA,
	}
	
	public static GeographyHelper getInstance() {
		return INSTANCE;
	}
	public static void setCountry(String country) {
		getInstance().setCountryInternal(country);
	}
	private void setCountryInternal(String country) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// The preference file is named after the running activity's simple class name, so
		// getCountry must read through the same activity class to see this value.
		SharedPreferences prefs = activity.getSharedPreferences(activity.getClass().getSimpleName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(COUNTRY, country);
		editor.commit();
		
		setChanged();
		notifyObservers(null);
	}
	
	
	public String getCountry() {
		// 取回国家码
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		return activity.getSharedPreferences(activity.getClass().getSimpleName(), Activity.MODE_PRIVATE).getString(COUNTRY, "");
	}
	
	public boolean isRegion(Region region) {
		boolean isRegion = true;
		String country = getCountry();
		
		switch (region) {
		case SOUTH_EAST_ASIA:
			// binarySearch needs this array in sorted order, so new codes must be inserted in
			// order. An unset country reads as the empty string, which is not in the array, so the
			// check returns false.
			String[] SEAS = new String[]{"BN", "EL", "ID", "KH", "LA", "MY", "PG", "PH", "SG", "TH", "VN"};
			if (Arrays.binarySearch(SEAS, country) < 0) {
				isRegion = false;
			}
			break;
		default:
			isRegion = false;
			break;
		}
		return isRegion;
	}

}
