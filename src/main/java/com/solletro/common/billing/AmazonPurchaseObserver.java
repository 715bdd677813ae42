/*
 * Bridges Amazon in-app purchasing to PurchaseAdapter and keeps a local list of owned receipts as
 * a JSON array in SharedPreferences. init registers the observer, and each onResume asks for the
 * user id. A successful user-id answer starts a purchase-updates request from the in-memory
 * offset, which pages on while more results remain. Receipts from purchases and updates pass
 * through handlePurchase, which stores them, deduplicated by purchase token, and reports them.
 * Revoked SKUs are removed by product id, while consume removes by token; SKUs pass through
 * unchanged in both directions.
 */
package com.solletro.common.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.GetUserIdResponse.GetUserIdRequestStatus;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.Item.ItemType;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPurchaseObserver extends BasePurchasingObserver implements
		PurchaseObserver {

	private static final String OWNED_ITEMS = "OWNED_ITEMS";
	private static final String PURCHASE_TOKEN = "purchaseToken";
	private String currentUserId = null;
	private Offset currentOffset = Offset.BEGINNING;

	private static AmazonPurchaseObserver instance = null;

	/**
	 * Lazy singleton: the activity is used only on the first call, and later calls return the
	 * existing instance whatever they pass; getInstance returns null until create has run.
	 */
	public static AmazonPurchaseObserver create(Activity activity) {
		if (instance == null) {
			instance = new AmazonPurchaseObserver(activity);
		}
		return instance;
	}

	public static AmazonPurchaseObserver getInstance() {
		return instance;
	}

	private boolean isSandbox;

	private AmazonPurchaseObserver(Activity activity) {
		super(activity);

	}

	@Override
	public void init(Activity activity) {
		PurchasingManager.registerObserver(this);
	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean hasPurchasableAccount() {
		// True only after a successful user-id response has reached this instance.
		return currentUserId != null;
	}

	@Override
	public boolean shouldUpdateConsumedList() {
		return false;
	}

	@Override
	public void setConsumedList(String json) {

	}

	@Override
	public void fetchOwnedItems() {
		JSONArray items = getOwnedItems();
		JSONObject detailsMap = new JSONObject();
		try {
			for (int i = 0; i < items.length(); i++) {

				JSONObject originalData = items.getJSONObject(i);
				JSONObject cleanData = new JSONObject();
				cleanData.put("data", originalData.toString());
				cleanData.put("signature", "");
				detailsMap.put(originalData.getString("productId"), cleanData);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		PurchaseAdapter.getInstance()
				.ownedItemsFetched(detailsMap.toString());

	}

	@Override
	public void fetchItemDetails(JSONArray items) {
		// The set drops duplicate SKUs; the details arrive later through onItemDataResponse.
		Set<String> productSkus = new HashSet<String>();
		try {
			for (int i = 0; i < items.length(); i++) {
				productSkus.add(toAmazonSkuId(items.getString(i)));
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			PurchaseAdapter.getInstance().itemDetailsFetched("");
		}

		PurchasingManager.initiateItemDataRequest(productSkus);
	}

	@Override
	public void purchase(String itemSku) {
		PurchasingManager.initiatePurchaseRequest(toAmazonSkuId(itemSku));

	}

	@Override
	public void consume(String itemToConsume) {
		removeOwnedItemByToken(itemToConsume);
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		this.isSandbox = isSandboxMode;
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
		if (response.getUserIdRequestStatus() == GetUserIdRequestStatus.SUCCESSFUL) {
			this.currentUserId = response.getUserId();
			// The offset starts at BEGINNING for every new instance, so the first request after
			// launch replays all receipts; addOwnedItem's token check keeps them from being stored
			// twice.
			PurchasingManager
					.initiatePurchaseUpdatesRequest(getPersistedOffset());
		} else {
			System.out.println("Amazon user id could not be fetched");
		}
	}

	private Offset getPersistedOffset() {
		return currentOffset;
	}

	@Override
	public void onItemDataResponse(ItemDataResponse response) {
		System.out.println("responded " + response);
		switch (response.getItemDataRequestStatus()) {
		// Falls through into SUCCESSFUL so the available items are still reported.
		case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
			// Skus that can not be purchased will be here.
			for (String s : response.getUnavailableSkus()) {
				System.out.println("Unavailable SKU:" + s);
			}
		case SUCCESSFUL:

			final Map<String, Item> items = response.getItemData();
			try {
				JSONObject itemDetails = new JSONObject();
				for (String key : items.keySet()) {
					Item item = items.get(key);
					String priceStr = item.getPrice();
					// An unparsable price leaves 0 here, while the raw string is still sent as
					// "price".
					float price = 0f;
					try {

						price = Float.parseFloat(item.getPrice());
					} catch (Exception ex) {
					}

					System.out.println(String.format(
							"Item: %s\n Type: %s\n SKU: %s\n Price: %s\n"
									+ " Description: %s\n", item.getTitle(),
							item.getItemType(), item.getSku(), price,
							item.getDescription()));

					JSONObject amazonPack = new JSONObject();
					amazonPack.put("title", item.getTitle());
					amazonPack.put("price", priceStr);
					amazonPack.put("price_amount_micros", price);

					itemDetails.put(fromAmazonSkuId(item.getSku()), amazonPack);
				}
				PurchaseAdapter.getInstance().itemDetailsFetched(
						itemDetails.toString());
				break;
			} catch (JSONException ex) {
				// No break follows, so control falls into default and the caller still receives an
				// empty result.
				ex.printStackTrace();
			}
		// Any status other than the listed ones reports an empty result.
		default:
			PurchaseAdapter.getInstance().itemDetailsFetched("");
			break;
		case FAILED:
			System.out.println("fetch item details failed");
			PurchaseAdapter.getInstance().itemDetailsFetched("");
			break;
		}
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		System.out.println("purchase responded");
		final PurchaseRequestStatus status = purchaseResponse
				.getPurchaseRequestStatus();
		if (status == PurchaseRequestStatus.SUCCESSFUL) {
			handlePurchase(purchaseResponse.getReceipt());

		}

		else {
			// Every non-successful status completes the purchase with empty strings, so the caller
			// is always answered.
			System.out.println(status);
			PurchaseAdapter.getInstance().purchaseComplete("", "");
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		System.out.println("called purchase updates response");
		final PurchaseUpdatesResponse statedResponse = response;
		// Starts from the revoked SKUs; a SKU that also has a receipt in this page is dropped from
		// the set below and stays owned.
		final Set<String> removableSkus = new HashSet<String>(
				response.getRevokedSkus());
		switch (response.getPurchaseUpdatesRequestStatus()) {
		case SUCCESSFUL:
			for (Receipt receipt : statedResponse.getReceipts()) {
				handlePurchase(receipt);
				removableSkus.remove(receipt.getSku());
			}

			// The offset is stored before the next page is requested, and each page calls back
			// into this method.
			currentOffset = statedResponse.getOffset();
			if (statedResponse.isMore()) {
				System.out
						.println("Initiating Another Purchase Updates with offset: "
								+ currentOffset.toString());
				PurchasingManager.initiatePurchaseUpdatesRequest(currentOffset);
			}
			break;
		case FAILED:
			System.out.println("Amazon get purchases failed");
			break;
		}

		// Revocations are applied whatever the request status, including FAILED.
		for (String sku : removableSkus) {
			System.out.println("Revoked Sku:" + sku);
			removeOwnedItem(sku);
		}

	}

	private void handlePurchase(Receipt receipt) {
		final ItemType receiptItemType = receipt.getItemType();
		// Only ENTITLED and CONSUMABLE receipts are stored and reported; other item types produce
		// no callback.
		switch (receiptItemType) {
		case ENTITLED:
		case CONSUMABLE:
			try {

				JSONObject receiptJson = new JSONObject();
				receiptJson.put("productId", fromAmazonSkuId(receipt.getSku()));
				// The purchase token serves as both orderId and purchaseToken.
				receiptJson.put("orderId", receipt.getPurchaseToken());
				receiptJson.put("purchaseToken", receipt.getPurchaseToken());
				receiptJson.put("userId", this.currentUserId);
				// Stored before reporting, so a fetchOwnedItems triggered by the report already
				// sees it.
				addOwnedItem(receiptJson);
				PurchaseAdapter.getInstance().purchaseComplete(
						receiptJson.toString(), "");
			} catch (JSONException ex) {
				ex.printStackTrace();
				PurchaseAdapter.getInstance().purchaseComplete("", "");
			}
			break;
		}
	}

	private String toAmazonSkuId(String amazonSku) {
		return amazonSku;
	}

	private String fromAmazonSkuId(String googleSku) {
		return googleSku;
	}

	/**
	 * Every owned-item method uses preferences named after the current Cocos2dx activity's simple
	 * class name; a missing or unparsable value yields an empty array.
	 */
	private JSONArray getOwnedItems() {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		SharedPreferences prefs = activity.getSharedPreferences(activity
				.getClass().getSimpleName(), Context.MODE_PRIVATE);

		String ownedItemsString = prefs.getString(OWNED_ITEMS, null);
		if (ownedItemsString != null) {
			try {
				return new JSONArray(ownedItemsString);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}

		return new JSONArray();
	}

	private void addOwnedItem(JSONObject purchase) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		SharedPreferences prefs = activity.getSharedPreferences(activity
				.getClass().getSimpleName(), Context.MODE_PRIVATE);

		JSONArray allValues = getOwnedItems();

		boolean found = false;
		try {
			String tokenToAdd = purchase.getString(PURCHASE_TOKEN);

			// Stops at the first entry with the same token; if one is found, the array is written
			// back unchanged.
			for (int i = 0; i < allValues.length() && !found; i++) {
				JSONObject receipt = allValues.getJSONObject(i);
				found = receipt.getString(PURCHASE_TOKEN).equals(tokenToAdd);
			}

			if (!found) {
				allValues.put(purchase);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		// The whole array is rewritten on every call.
		Editor editor = prefs.edit();
		editor.putString(OWNED_ITEMS, allValues.toString());
		editor.commit();
	}

	private void removeOwnedItemByToken(String purchaseToken) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		SharedPreferences prefs = activity.getSharedPreferences(activity
				.getClass().getSimpleName(), Context.MODE_PRIVATE);

		JSONArray allValues = getOwnedItems();

		JSONArray retainedValues = new JSONArray();

		try {
			// If an entry lacks a purchaseToken, the exception ends the loop and only the entries
			// kept before it are written back.
			for (int i = 0; i < allValues.length(); i++) {
				JSONObject receipt = allValues.getJSONObject(i);
				String token = receipt.getString(PURCHASE_TOKEN);
				boolean remove = token.equals(purchaseToken);
				if (!remove) {
					retainedValues.put(receipt);
				}
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		Editor editor = prefs.edit();
		editor.putString(OWNED_ITEMS, retainedValues.toString());
		editor.commit();
	}

	/**
	 * Removes every entry whose productId equals the given SKU, so all receipts for a revoked SKU
	 * go at once.
	 */
	private void removeOwnedItem(String fromCloudId) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		SharedPreferences prefs = activity.getSharedPreferences(activity
				.getClass().getSimpleName(), Context.MODE_PRIVATE);

		JSONArray allValues = getOwnedItems();

		JSONArray retainedValues = new JSONArray();

		try {
			for (int i = 0; i < allValues.length(); i++) {
				JSONObject receipt = allValues.getJSONObject(i);
				String productId = receipt.getString("productId");
				boolean remove = productId.equals(fromCloudId);
				if (!remove) {
					retainedValues.put(receipt);
					System.out.println("retained");
				}
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		Editor editor = prefs.edit();
		editor.putString(OWNED_ITEMS, retainedValues.toString());
		editor.commit();
	}

}
