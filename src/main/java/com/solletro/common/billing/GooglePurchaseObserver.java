/*
 * Connects to the platform's in-app billing service through a bound service and answers native
 * purchase requests with it. init binds, onResume binds again when the binder is missing, and
 * onDestroy unbinds; the shared ServiceConnection sets or clears billingService, which every
 * request reads. fetchOwnedItems, fetchItemDetails and purchase each post a Runnable that starts
 * an AsyncTask: the binder call runs in doInBackground, and onPostExecute turns the Bundle into a
 * JSON string for PurchaseAdapter's native callbacks, where an empty string marks failure. A
 * purchase takes two steps: the buy intent is launched here, and the store's answer comes back
 * through onActivityResult, which reports it through purchaseComplete. consume calls the service
 * directly on the caller's thread.
 */
package com.solletro.common.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Billing support
public class GooglePurchaseObserver implements PurchaseObserver {
	/**
	 * Created when the class loads, so the Handler field below binds to the looper of the thread
	 * that first touches this class.
	 */
	private static final GooglePurchaseObserver instance = new GooglePurchaseObserver();

	public static GooglePurchaseObserver getInstance() {
		return instance;
	}

	/**
	 * Null until the service connects and again after it disconnects or onDestroy runs; the fetch,
	 * purchase and consume paths and onResume all read it.
	 */
	private IInAppBillingService billingService;
	private ServiceConnection billingConnection;
	private Handler handler = new Handler();

	/**
	 * Created lazily and then reused, so bindService and unbindService get the same
	 * ServiceConnection object, which unbinding requires.
	 */
	private ServiceConnection getBillingConnection() {
		if (billingConnection == null) {
			billingConnection = new ServiceConnection() {
				public void onServiceDisconnected(ComponentName name) {
					billingService = null;
				}

				public void onServiceConnected(ComponentName name, IBinder service) {
					billingService = IInAppBillingService.Stub.asInterface(service);
				}
			};
		}

		return billingConnection;
	}

	@Override
	public void init(Activity activity) {
		// Binding is asynchronous: billingService stays null until onServiceConnected runs, so a
		// request made right after init can find no service.
		activity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				getBillingConnection(), Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
		// Binds again only when the binder is missing, for example after onServiceDisconnected
		// cleared it.
		if (billingService == null)
			activity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
					getBillingConnection(), Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
		// Unbinds only while a service is connected, and clears the field so a later onResume
		// binds again.
		if (billingService != null) {
			activity.unbindService(billingConnection);
			billingService = null;
		}
	}

	@Override
	public boolean hasPurchasableAccount() {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// True when the device holds at least one account of this type; zero accounts gives false.
		Account[] accArray = AccountManager.get(activity).getAccountsByType("com.google");
		return (accArray.length >= 1);
	}

	@Override
	public boolean shouldUpdateConsumedList() {
		// Consumption is not tracked locally here, so the native side never has to supply a
		// consumed list, and setConsumedList ignores what it gets.
		return false;
	}

	@Override
	public void setConsumedList(String consumedList) {
		return;
	}

	@Override
	public void fetchOwnedItems() {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// Posting moves creation of the AsyncTask onto the handler's thread instead of the
		// caller's thread; the binder call then runs in doInBackground and the result is handled
		// in onPostExecute.
		handler.post(new Runnable() {
			public void run() {
				new AsyncTask<Void, Void, Bundle>() {
					protected Bundle doInBackground(Void... params) {
						Bundle ownedItems = null;

						try {
							// With no service the bundle stays null, and onPostExecute reports "".
							if (billingService != null)
								ownedItems = billingService.getPurchases(3, activity.getPackageName(), "inapp", null);
						}
						catch (RemoteException e) {
							e.printStackTrace();
						}

						return ownedItems;
					}

					@Override
					protected void onPostExecute(Bundle ownedItems) {
						if (ownedItems == null)
							PurchaseAdapter.getInstance().ownedItemsFetched("");
						else {
							// RESPONSE_CODE 0 means success; any other code leads to the
							// empty-string report below.
							int response = ownedItems.getInt("RESPONSE_CODE");
							System.out.println("ownedItems: " + ownedItems);
            
							if (response == 0) {    
								ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
								ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
								ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
								try {
									JSONObject items = new JSONObject();
									// The three lists are read in parallel, so entry i of the
									// item, data and signature lists must describe the same
									// purchase. For example, items ["coins"], data ["{...}"] and
									// signatures ["s1"] give
									// {"coins":{"data":"{...}","signature":"s1"}}.
									for (int i = 0; i < purchaseDataList.size(); ++i) {
										JSONObject item = new JSONObject();
										item.put("data", purchaseDataList.get(i));
										item.put("signature", signatureList.get(i));

										// Keyed by SKU, so two purchases of one SKU leave only the
										// later entry.
										items.put(ownedSkus.get(i), item);
									}

									PurchaseAdapter.getInstance().ownedItemsFetched(items.toString());
									return;
								}
								catch (JSONException e) {
									e.printStackTrace();
									PurchaseAdapter.getInstance().ownedItemsFetched("");
								}
							}
        
							// A non-zero response code is reported as an empty string.
							PurchaseAdapter.getInstance().ownedItemsFetched("");
						}
					}
				}.execute(null, null, null);
			}
		});
	}

	@Override
	public void fetchItemDetails(final JSONArray items) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		handler.post(new Runnable() {
			public void run() {
				new AsyncTask<Void, Void, Bundle>() {
					protected Bundle doInBackground(Void... params) {
						try {
							ArrayList<String> skuList = new ArrayList<String>();
							// Copies the requested ids into the ArrayList that the service expects
							// under ITEM_ID_LIST.
							for (int itemCounter = 0; itemCounter < items.length(); ++itemCounter)
								skuList.add(items.getString(itemCounter));

							Bundle querySkus = new Bundle();
							querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

							// A RemoteException or JSONException falls through to return null,
							// which onPostExecute reports as an empty string.
							return billingService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
						}
						catch (RemoteException e) {
							e.printStackTrace();
						}
						catch (JSONException e) {
							e.printStackTrace();
						}

						return null;
					}

					@Override
					protected void onPostExecute(Bundle itemDetailsBundle) {
						if (itemDetailsBundle == null)
							PurchaseAdapter.getInstance().itemDetailsFetched("");
						else {
							int response = itemDetailsBundle.getInt("RESPONSE_CODE");

							if (response == 0) {
								ArrayList<String> response_list = itemDetailsBundle.getStringArrayList("DETAILS_LIST");
								try {
									JSONObject json = new JSONObject();
									// Each DETAILS_LIST entry is a JSON string; it is parsed and
									// stored under its own productId, so {"productId":"coins",...}
									// becomes {"coins":{"productId":"coins",...}}.
									for (String thisResponse : response_list) {
										JSONObject object = new JSONObject(thisResponse);
										json.put(object.getString("productId"), object);
									}

									System.out.println("success " + json.toString() + "!");
									PurchaseAdapter.getInstance().itemDetailsFetched(json.toString());
									return;
								}
								catch (JSONException e) {
									e.printStackTrace();
								}
							}

							PurchaseAdapter.getInstance().itemDetailsFetched("");
						}
					}
				}.execute(null, null, null);
			}
		});
	}

	@Override
	public void purchase(final String item) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		handler.post(new Runnable() {
			public void run() {
				new AsyncTask<Void, Void, Bundle>() {
					protected Bundle doInBackground(Void... params) {
						Bundle buyIntentBundle = null;

						try {
							// The empty last argument is the developer payload; the returned
							// Bundle carries RESPONSE_CODE and, on success, the BUY_INTENT
							// PendingIntent.
							buyIntentBundle = billingService.getBuyIntent(3, activity.getPackageName(), item, "inapp", "");
						}
						catch (RemoteException e) {
							e.printStackTrace();
						}

						return buyIntentBundle;
					}

					@Override
					protected void onPostExecute(Bundle buyIntentBundle) {     
						System.out.println("bundle: " + buyIntentBundle);
						if (buyIntentBundle != null) {
							System.out.println(buyIntentBundle.getInt("RESPONSE_CODE"));
							if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
								PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
								try {
									// Opens the store's purchase screen; its outcome arrives later
									// in onActivityResult under PurchaseAdapter.BILLING_CODE, so
									// purchaseComplete is not called here on success.
									activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
											PurchaseAdapter.BILLING_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), 0);
								}
								catch (IntentSender.SendIntentException e) {
									PurchaseAdapter.getInstance().purchaseComplete("", "");
									e.printStackTrace();
								}
							}
							else {
								System.out.println("response_code: " + buyIntentBundle.getInt("RESPONSE_CODE"));
								// Each failure branch in onPostExecute answers with two empty
								// strings, so the native side still hears back.
								PurchaseAdapter.getInstance().purchaseComplete("", "");                       
							}
						}
						else
							PurchaseAdapter.getInstance().purchaseComplete("", "");                 
					}
				}.execute(null, null, null);
			}
		});
	}

	@Override
	public void consume(final String token) {
		try {
			Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
			// The binder call runs synchronously on the calling thread; its response code is only
			// logged, and the native side gets no result.
			int response = billingService.consumePurchase(3, activity.getPackageName(), token);

			System.out.println("Consumed: " + token + ", " + response);
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing RESPONSE_CODE reads as 0; the code is only logged, and the decision below
		// rests on resultCode and purchaseData.
		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

		System.out.println(responseCode + " " + purchaseData + " " + dataSignature + "!");
		// -1 is Activity.RESULT_OK; success also needs purchase data, so a cancelled or failed
		// flow reports two empty strings.
		if ((resultCode == -1) && (purchaseData != null))
			PurchaseAdapter.getInstance().purchaseComplete(purchaseData, dataSignature);
		else
			PurchaseAdapter.getInstance().purchaseComplete("", "");
	}
}
