/*
 * Stand-in for the Play Store app's billing service, which the start and tests bind for the
 * "com.android.vending.billing.InAppBillingService.BIND" intent: it takes no payment, so buy
 * intents are refused; it owns and details only what a test added.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBillingService extends IInAppBillingService.Stub {

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Product id to its details JSON. */
	private final Map<String, String> products = new LinkedHashMap<String, String>();
	private final ArrayList<String> ownedSkus = new ArrayList<String>();
	private final ArrayList<String> ownedData = new ArrayList<String>();
	private final ArrayList<String> ownedSignatures = new ArrayList<String>();
	private final ArrayList<String> ownedTokens = new ArrayList<String>();

	/** Tests only: a product whose details getSkuDetails gives; the JSON holds at least "productId". */
	public synchronized void addProduct(String skuDetailsJson) {
		products.put(readString(skuDetailsJson, "productId"), skuDetailsJson);
	}

	/** Tests only: an item the user owns; the purchase data JSON holds its "purchaseToken". */
	public synchronized void addOwnedItem(String sku, String purchaseDataJson, String signature) {
		ownedTokens.add(readString(purchaseDataJson, "purchaseToken"));
		ownedSkus.add(sku);
		ownedData.add(purchaseDataJson);
		ownedSignatures.add(signature);
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedSkus));
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
		return result;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (skus != null) {
			for (String sku : skus) {
				if (products.containsKey(sku)) {
					details.add(products.get(sku));
				}
			}
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		System.out.println("[billing] getBuyIntent " + sku);
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
		return result;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		System.out.println("[billing] consumePurchase " + purchaseToken);
		int index = ownedTokens.indexOf(purchaseToken);
		if (index < 0) {
			return RESULT_ITEM_NOT_OWNED;
		}
		ownedTokens.remove(index);
		ownedSkus.remove(index);
		ownedData.remove(index);
		ownedSignatures.remove(index);
		return RESULT_OK;
	}

	private static String readString(String json, String key) {
		try {
			return new JSONObject(json).getString(key);
		} catch (JSONException e) {
			throw new IllegalArgumentException("JSON without \"" + key + "\": " + json, e);
		}
	}
}
