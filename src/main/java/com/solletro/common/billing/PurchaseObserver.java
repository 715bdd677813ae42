/*
 * Contract each billing backend implements: lifecycle hooks forwarded from the activity, account
 * and consumed-list checks, and requests whose results return through PurchaseAdapter's native
 * callbacks rather than return values.
 */
package com.solletro.common.billing;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;

public interface PurchaseObserver {
	void init(Activity activity);
	void onStart(Activity activity);
	void onResume(Activity activity);
	void onPause(Activity activity);
	void onStop(Activity activity);
	void onDestroy(Activity activity);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	boolean hasPurchasableAccount();
	boolean shouldUpdateConsumedList();
	void setConsumedList(String consumedList);

	void fetchOwnedItems();
	void fetchItemDetails(JSONArray items);
	void purchase(String item);
	void consume(String item);
}
