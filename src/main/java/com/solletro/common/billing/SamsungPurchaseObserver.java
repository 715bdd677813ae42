/*
 * Implements the billing contract on the Samsung IAP helper library, whose requests answer through
 * listener callbacks instead of return values. fetchOwnedItems, fetchItemDetails and purchase each
 * hand a SamsungPurchaseListener to iapHelper. The listener turns the library's value objects into
 * the JSON shapes GooglePurchaseObserver produces and passes them to PurchaseAdapter's native
 * callbacks. Consumed payment ids are kept in a SharedPreferences string set under CONSUMED_LIST:
 * consume adds to it, setConsumedList replaces it, and onGetItemInbox filters owned items against
 * it. init must run before the fetch and purchase methods, which use the iapHelper it creates.
 */
package com.solletro.common.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnGetItemListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SamsungPurchaseObserver implements PurchaseObserver {
	/**
	 * Group id passed to each iapHelper request in this class.
	 */
	private static final String GROUP_ID = "100000104806";
	private static final int MODE = 0;
	/**
	 * Range of item numbers requested from the item list in fetchItemDetails.
	 */
	private static final int ITEM_LIST_START_NUM = 1;
	private static final int ITEM_LIST_END_NUM = 15;
	/**
	 * Range of inbox entries requested in fetchOwnedItems.
	 */
	private static final int INBOX_START_NUM = 1;
	private static final int INBOX_END_NUM = 1000;
	private static final String START_DATE = "20141201";

	/**
	 * SharedPreferences key of the string set of consumed payment ids, read or written by consume,
	 * setConsumedList, shouldUpdateConsumedList and onGetItemInbox.
	 */
	private static final String CONSUMED_LIST = "consumed list";

	/**
	 * One class serves all three helper callbacks; which one fires depends on the request it was
	 * passed to.
	 */
	private class SamsungPurchaseListener implements OnPaymentListener, OnGetInboxListener, OnGetItemListener {
		private static final String PURCHASE_TOKEN = "purchaseToken";
		/**
		 * Ids requested by fetchItemDetails; it stays null for listeners built with the
		 * no-argument constructor, which are handed only to inbox and payment requests.
		 */
		private ArrayList<String> itemsToFetch = null;

		public SamsungPurchaseListener() {
		}

		public SamsungPurchaseListener(ArrayList<String> items) {
			itemsToFetch = items;
		}

		@Override
		public void onPayment(ErrorVo error, PurchaseVo purchase) {
			// Only error code 0 counts as a paid purchase; any other code reports two empty
			// strings.
			if (error.getErrorCode() == 0) {
				try {
					JSONObject data = new JSONObject();
					data.put("productId", purchase.getItemId());
					data.put("orderId", purchase.getPaymentId());
					// The payment id serves as both orderId and purchaseToken, so the token the
					// native side later passes to consume is the same id that onGetItemInbox
					// checks against the consumed set.
					data.put(PURCHASE_TOKEN, purchase.getPaymentId());

					PurchaseAdapter.getInstance().purchaseComplete(data.toString(), "");
				}
				catch (JSONException e) {
					e.printStackTrace();
					PurchaseAdapter.getInstance().purchaseComplete("", "");
				}

				return;
			}

			PurchaseAdapter.getInstance().purchaseComplete("", "");
		}

		@Override
		public void onGetItemInbox(ErrorVo error, ArrayList<InboxVo> inboxList) {
			if (error.getErrorCode() == 0) {
				Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
				// The preferences file is named after the activity class, the same name each
				// method here uses, so all of them share one consumed set.
				SharedPreferences prefs = activity.getSharedPreferences(activity.getClass().getSimpleName(),
					Context.MODE_PRIVATE);
				Set<String> consumedList = prefs.getStringSet(CONSUMED_LIST, new HashSet<String>());
				try {
					JSONObject items = new JSONObject();
					for (InboxVo item : inboxList) {
						String paymentId = item.getPaymentId();
						// Already consumed payment ids are skipped, so a consumed purchase stops
						// counting as owned; an inbox with payments p1 and p2, where p1 is
						// consumed, yields only p2's item.
						if (!consumedList.contains(paymentId)) {
							JSONObject json = new JSONObject();

							JSONObject dataJson = new JSONObject();
							dataJson.put("productId", item.getItemId());
							dataJson.put("orderId", paymentId);
							dataJson.put(PURCHASE_TOKEN, paymentId);

							// data holds the purchase JSON as a string and signature stays empty,
							// matching the {id:{data,signature}} shape built for the other
							// backend.
							json.put("data", dataJson.toString());
							json.put("signature", "");

							// Keyed by item id, so several unconsumed payments of one item leave
							// only the last one in the result.
							items.put(item.getItemId(), json);
						}
					}

					PurchaseAdapter.getInstance().ownedItemsFetched(items.toString());
				}
				catch (JSONException e) {
					e.printStackTrace();
					PurchaseAdapter.getInstance().ownedItemsFetched("");
				}
			}
			// An empty inbox reports no owned items rather than a failure.
			else if (error.getErrorCode() == -1001) {
				JSONObject items = new JSONObject();
				PurchaseAdapter.getInstance().ownedItemsFetched(items.toString());
			}
			else
				PurchaseAdapter.getInstance().ownedItemsFetched("");
		}

		@Override
		public void onGetItem(ErrorVo error, ArrayList<ItemVo> itemList) {
			if (error.getErrorCode() == 0) {
				try {
					JSONObject items = new JSONObject();

					for (ItemVo item : itemList) {
						String itemId = item.getItemId();
						// Keeps only the items the caller asked for; requested ids missing from
						// the returned list are simply absent from the result.
						if (itemsToFetch.contains(itemId)) {
							String priceName = item.getItemPriceString();
							double price = item.getItemPrice();
							JSONObject json = new JSONObject();

							json.put("title", item.getItemName());
							json.put("price", priceName);
							json.put("price_amount_micros", price);

							// Each kept item becomes {title, price, price_amount_micros} under its
							// id.
							items.put(itemId, json);
						}
					}

					PurchaseAdapter.getInstance().itemDetailsFetched(items.toString());
				}
				catch (JSONException e) {
					e.printStackTrace();
					PurchaseAdapter.getInstance().itemDetailsFetched("");
				}

				return;
			}

			PurchaseAdapter.getInstance().itemDetailsFetched("");
		}
	}

	private static final SamsungPurchaseObserver instance = new SamsungPurchaseObserver();

	public static SamsungPurchaseObserver getInstance() {
		return instance;
	}

	private SamsungIapHelper iapHelper = null;

	@Override
	public void init(Activity activity) {
		// The fetch and purchase methods dereference iapHelper, so this has to run before them.
		iapHelper = SamsungIapHelper.getInstance(activity, MODE);
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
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
	public boolean hasPurchasableAccount() {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// True when at least one account of this type exists; fetchOwnedItems also treats it as a
		// precondition.
		Account[] accArray = AccountManager.get(activity).getAccountsByType("com.osp.app.signin");

		return (accArray.length >= 1);
	}

	@Override
	public boolean shouldUpdateConsumedList() {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		SharedPreferences prefs = activity.getSharedPreferences(activity.getClass().getSimpleName(),
			Context.MODE_PRIVATE);
		Set<String> consumedList = prefs.getStringSet(CONSUMED_LIST, new HashSet<String>());
		// True when nothing has been stored yet or the stored set is empty, which tells the native
		// side to supply the list through setConsumedList.
		return consumedList.size() == 0;
	}

	public void setConsumedList(String consumedList) {
		try {
			Set<String> list = new HashSet<String>();
			// Expects a JSON array of payment ids; ["p1","p2","p1"] becomes the set {p1, p2}. The
			// stored set is replaced rather than merged, and malformed JSON leaves it unchanged.
			JSONArray jsonList = new JSONArray(consumedList);

			for (int itemCounter = 0; itemCounter < jsonList.length(); ++itemCounter) {
				String item = jsonList.getString(itemCounter);
				list.add(item);
			}

			Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
			SharedPreferences prefs = activity.getSharedPreferences(activity.getClass().getSimpleName(),
				Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putStringSet(CONSUMED_LIST, list);
			editor.commit();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fetchOwnedItems() {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// Without a usable IAP package or a signed-in account, an empty JSON object is reported,
		// which means nothing is owned rather than an error.
		if (!iapHelper.isInstalledIapPackage(activity) || !iapHelper.isValidIapPackage(activity) || !hasPurchasableAccount()) {
			JSONObject items = new JSONObject();
			PurchaseAdapter.getInstance().ownedItemsFetched(items.toString());
		}
		else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			// Today's date in yyyyMMdd form ends the inbox query range that starts at START_DATE.
			String today = sdf.format(new Date());
			iapHelper.getItemInboxList(GROUP_ID, INBOX_START_NUM, INBOX_END_NUM, START_DATE, today,
				new SamsungPurchaseListener());
		}
	}

	@Override
	public void fetchItemDetails(JSONArray items) {
		try {
			ArrayList<String> itemList = new ArrayList<String>();
			for (int itemCounter = 0; itemCounter < items.length(); ++itemCounter) {
				String itemId = items.getString(itemCounter);
				itemList.add(itemId);
			}

			SamsungPurchaseListener listener = new SamsungPurchaseListener(itemList);
			// Results arrive in SamsungPurchaseListener.onGetItem, which narrows the returned list
			// to itemList.
			iapHelper.getItemList(GROUP_ID, ITEM_LIST_START_NUM, ITEM_LIST_END_NUM, "10", MODE, listener);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void purchase(String item) {
		// The outcome arrives in onPayment through this listener.
		iapHelper.startPayment(GROUP_ID, item, true, new SamsungPurchaseListener());
	}

	@Override
	public void consume(String token) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		SharedPreferences prefs = activity.getSharedPreferences(activity.getClass().getSimpleName(),
			Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Set<String> consumedList = prefs.getStringSet(CONSUMED_LIST, new HashSet<String>());
		// The set returned by getStringSet must not be modified, so the token goes into a copy
		// that replaces the stored set; a token already present leaves the set unchanged.
		Set<String> consumedListCopy = new HashSet<String>(consumedList);
		consumedListCopy.add(token);
		editor.putStringSet(CONSUMED_LIST, consumedListCopy);
		editor.commit();
	}

	/**
	 * Payment results come through the listener given to startPayment, not through this method.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
