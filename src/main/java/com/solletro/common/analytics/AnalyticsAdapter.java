/*
 * Sends analytics calls on to the registered strategies, which are held in one shared instance.
 * Lifecycle calls reach every strategy in ascending id order. log and setValue treat their
 * strategy id as a bit mask and call only strategies whose id matches a set bit, and the forms
 * without an id use the default mask. Optional event parameters arrive as a JSON object string and
 * are turned into a map of string values.
 */
package com.solletro.common.analytics;

import android.app.Activity;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsAdapter {
	private static final AnalyticsAdapter instance = new AnalyticsAdapter();

	private final SparseArray<AnalyticsStrategy> strategies = new SparseArray<AnalyticsStrategy>();

	// //////////////////////////////////////////////////////////////////////////////
	//
	// private
	//
	private int defaultStrategyId;

	private AnalyticsAdapter() {
	}

	public static AnalyticsAdapter getInstance() {
		return instance;
	}

	public void addStrategy(AnalyticsStrategy strategy) {
		strategies.append(strategy.getId(), strategy);
	}

	public void setDefaultStrategyId(int strategyId) {
		this.defaultStrategyId = strategyId;
	}

	public void onStart(Activity activity) {

		for (int i = 0; i < strategies.size(); i++) {
			AnalyticsStrategy strategy = strategies.get(strategies.keyAt(i));
			strategy.onStart(activity);
		}
	}

	public void onResume(Activity activity) {

		for (int i = 0; i < strategies.size(); i++) {
			AnalyticsStrategy strategy = strategies.get(strategies.keyAt(i));
			strategy.onResume(activity);
		}
	}

	public void onPause(Activity activity) {

		for (int i = 0; i < strategies.size(); i++) {
			AnalyticsStrategy strategy = strategies.get(strategies.keyAt(i));
			strategy.onPause(activity);
		}
	}

	public void onStop(Activity activity) {

		for (int i = 0; i < strategies.size(); i++) {
			AnalyticsStrategy strategy = strategies.get(strategies.keyAt(i));
			strategy.onStop(activity);
		}
	}

	public void onDestroy(Activity activity) {

		for (int i = 0; i < strategies.size(); i++) {
			AnalyticsStrategy strategy = strategies.get(strategies.keyAt(i));
			strategy.onDestroy(activity);
		}
	}

	public static void log(String event) {
		log(getInstance().defaultStrategyId, event, null);
	}

	public static void log(int strategyId, String event) {
		log(strategyId, event, null);
	}

	public static void log(String event, String configJson) {
		log(getInstance().defaultStrategyId, event, configJson);
	}

	public static void log(int strategyId, String event, String configJson) {
		// Walks the powers of two up to the mask and looks each one up as an id, so only
		// strategies whose id is a power of two can be reached. For example, a mask of 3 calls id
		// 1 and id 2, while a strategy registered as id 3 is never called.
		for (int i = 1; i <= strategyId; i = i << 1) {
			if ((strategyId & i) == i) {
				AnalyticsStrategy strategy = getInstance().strategies.get(i);
				if (strategy != null) {
					// The JSON is parsed again for each selected strategy, so each strategy gets
					// its own map.
					strategy.log(event, toMap(configJson));
				}
			}
		}
	}

	public static void setValue(int key, String val) {
		setValue(getInstance().defaultStrategyId, key, val);
	}

	public static void setValue(int strategyId, int key, String val) {
		for (int i = 1; i <= strategyId; i = i << 1) {
			if ((strategyId & i) == i) {
				AnalyticsStrategy strategy = getInstance().strategies.get(i);
				if (strategy != null) {
					strategy.setValue(key, val);
				}
			}
		}
	}

	/**
	 * Returns null for null or unparsable input. Non-string values are stored in string form, so a
	 * JSON value 5 becomes "5".
	 */
	private static HashMap<String, Object> toMap(String configJson) {
		HashMap<String, Object> result = null;
		if (configJson != null) {
			try {
				JSONObject json = new JSONObject(configJson);
				result = new HashMap<String, Object>();
				Iterator<?> keys = json.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					String val = json.getString(key);
					result.put(key, val);
				}
			} catch (JSONException e) {
				result = null;
			}
		}
		return result;
	}
}
