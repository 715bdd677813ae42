/*
 * Singleton bridge between the activity, the native game code and one PurchaseObserver backend.
 * The activity forwards its lifecycle events and onActivityResult through the instance methods,
 * the static methods are the entry points the native side calls, and the native methods carry
 * results back. init has to run first, because every forwarding method goes through the
 * purchaseObserver it stores.
 */
package com.solletro.common.billing;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class PurchaseAdapter {
	/**
	 * Request code that GooglePurchaseObserver.purchase passes to startIntentSenderForResult for
	 * the buy flow.
	 */
	public final static int BILLING_CODE = 1001;

	private final static PurchaseAdapter instance = new PurchaseAdapter();
	private PurchaseObserver purchaseObserver;

	public static PurchaseAdapter getInstance() {
		return instance;
	}

	public void init(Activity activity, PurchaseObserver purchaseObserver) {
		this.purchaseObserver = purchaseObserver;
		// The backend is stored before its own init runs, so later forwarding calls reach the same
		// object.
		purchaseObserver.init(activity);
	}

	public void onStart(Activity activity) {
		purchaseObserver.onStart(activity);
	}

	public void onResume(Activity activity) {
		purchaseObserver.onResume(activity);
	}

	public void onPause(Activity activity) {
		purchaseObserver.onPause(activity);
	}

	public void onStop(Activity activity) {
		purchaseObserver.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		purchaseObserver.onDestroy(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		purchaseObserver.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * Functions called from cpp.
	 */
	
	public static boolean hasPurchasableAccount() {
		return instance.purchaseObserver.hasPurchasableAccount();
	}
	
	// Samsung's purchase inbox still lists consumed purchases, so consumed ones are
	// recorded locally and the list may need to be filled in from the native side.
	public static boolean shouldUpdateConsumedList() {
		return instance.purchaseObserver.shouldUpdateConsumedList();
	}
	
	public static void setConsumedList(String consumedList) {
		instance.purchaseObserver.setConsumedList(consumedList);
	}

	public static void fetchOwnedItems() {
		instance.purchaseObserver.fetchOwnedItems();
	}

	/**
	 * Receives a JSON object keyed by item id, or an empty string on failure.
	 */
	public native void ownedItemsFetched(String ownedItems);

	public static void fetchItemDetails(String purchaseIds) {
		try {
			// purchaseIds is a JSON array string such as ["a","b"]; a malformed string never
			// reaches the observer and is reported here as an empty string.
			JSONArray items = new JSONArray(purchaseIds);
			instance.purchaseObserver.fetchItemDetails(items);
		}
		catch (JSONException e) {
			e.printStackTrace();
			instance.itemDetailsFetched("");
		}
	}

	public native void itemDetailsFetched(String itemDetails);

	public static void purchase(String item) {
		instance.purchaseObserver.purchase(item);
	}

	public static void consume(String item) {
		instance.purchaseObserver.consume(item);
	}

	/**
	 * An empty purchaseDetails marks a failed or cancelled purchase; SamsungPurchaseObserver sends
	 * an empty signature even on success.
	 */
	public native void purchaseComplete(String purchaseDetails, String signature);
}
