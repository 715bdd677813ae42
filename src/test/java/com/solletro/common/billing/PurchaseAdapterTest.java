/*
 * Checks PurchaseAdapter against the billing service that the harness binds, reading each outcome
 * from the line that the native callback prints. Each test first sets the service's state with
 * playStore.addOwnedItem or addProduct, because the service answers only from that state. It then
 * calls the adapter and runs idle(), so that queued background tasks and main-looper work finish.
 * Finally it parses or matches the printed callback argument.
 */
package com.solletro.common.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.solletro.pool.PoolHarness;

import org.json.JSONObject;
import org.junit.Test;

public class PurchaseAdapterTest extends PoolHarness {

	/**
	 * Purchase data whose purchaseToken is "token-1". addOwnedItem reads the token from this JSON,
	 * and the consume test matches against it.
	 */
	private static final String OWNED_DATA = "{\"productId\":\"cue\",\"purchaseToken\":\"token-1\"}";

	/** The argument of the one line that reached this native callback. */
	private String argumentOf(String callback) {
		String prefix = "[cocos2dcpp] PurchaseAdapter." + callback + "(";
		String line = printed().stream().filter(l -> l.startsWith(prefix)).reduce((a, b) -> {
			throw new AssertionError("twice: " + callback);
		}).orElseThrow(() -> new AssertionError("not printed: " + callback));
		return line.substring(prefix.length(), line.length() - 1);
	}

	@Test
	public void purchaseThatTheStoreRefusesCompletesEmpty() {
		// The bound service answers getBuyIntent with response code 3 and no intent. The adapter
		// then completes with empty data and an empty signature, which prints as "(, )".
		PurchaseAdapter.purchase("cue");
		idle();
		assertPrinted("[billing] getBuyIntent cue");
		assertPrinted("[cocos2dcpp] PurchaseAdapter.purchaseComplete(, )");
	}

	@Test
	public void ownedItemsComeAsSkuToDataAndSignature() throws Exception {
		playStore.addOwnedItem("cue", OWNED_DATA, "signature-1");
		PurchaseAdapter.fetchOwnedItems();
		idle();
		// The argument is a JSON object keyed by SKU. Each value holds the raw purchase data
		// string under "data" and its signature.
		JSONObject cue = new JSONObject(argumentOf("ownedItemsFetched")).getJSONObject("cue");
		assertEquals(OWNED_DATA, cue.getString("data"));
		assertEquals("signature-1", cue.getString("signature"));
	}

	@Test
	public void detailsAreKeyedByProductIdAndMalformedIdsGiveEmpty() throws Exception {
		playStore.addProduct("{\"productId\":\"cue\",\"price\":\"0.99\"}");
		playStore.addProduct("{\"productId\":\"chalk\",\"price\":\"1.99\"}");
		// "table" has no product and "chalk" is not asked for, so only "cue" comes back and the
		// object has length 1.
		PurchaseAdapter.fetchItemDetails("[\"cue\",\"table\"]");
		idle();
		JSONObject details = new JSONObject(argumentOf("itemDetailsFetched"));
		assertEquals("0.99", details.getJSONObject("cue").getString("price"));
		assertEquals(1, details.length());

		forgetPrinted();
		// An unterminated array. No idle() runs before the check, so the empty callback has
		// already been printed by the time fetchItemDetails returns.
		PurchaseAdapter.fetchItemDetails("[\"cue\"");
		assertEquals("", argumentOf("itemDetailsFetched"));
	}

	@Test
	public void noBoundServiceGivesNoOwnedItems() {
		// Once the activity is destroyed, the fetch still calls back, but with an empty argument
		// instead of a JSON object.
		controller.pause().stop().destroy();
		PurchaseAdapter.fetchOwnedItems();
		idle();
		assertEquals("", argumentOf("ownedItemsFetched"));
	}

	@Test
	public void purchaseResultIsPassedOnOnlyWhenPaid() {
		// A paid result passes the purchase data and signature through unchanged, joined by ", ".
		pool.onActivityResult(PurchaseAdapter.BILLING_CODE, Activity.RESULT_OK, new Intent()
				.putExtra("INAPP_PURCHASE_DATA", OWNED_DATA).putExtra("INAPP_DATA_SIGNATURE", "signature-1"));
		assertPrinted("[cocos2dcpp] PurchaseAdapter.purchaseComplete(" + OWNED_DATA + ", signature-1)");

		// A cancelled result and an OK result that carries only RESPONSE_CODE 1 both give the
		// empty completion, which is why the count is 2.
		pool.onActivityResult(PurchaseAdapter.BILLING_CODE, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		pool.onActivityResult(PurchaseAdapter.BILLING_CODE, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals(2, count("[cocos2dcpp] PurchaseAdapter.purchaseComplete(, )"));
	}

	@Test
	public void purchasableAccountIsAGoogleOne() {
		// Robolectric's AccountManager starts with no accounts. Only type "com.google" counts, so
		// the "com.other" account leaves the answer false.
		assertFalse(PurchaseAdapter.hasPurchasableAccount());
		shadowOf(AccountManager.get(pool)).addAccount(new Account("player@example.com", "com.other"));
		assertFalse(PurchaseAdapter.hasPurchasableAccount());
		shadowOf(AccountManager.get(pool)).addAccount(new Account("player@gmail.com", "com.google"));
		assertTrue(PurchaseAdapter.hasPurchasableAccount());
	}

	@Test
	public void consumedItemIsNoLongerOwned() throws Exception {
		playStore.addOwnedItem("cue", OWNED_DATA, "signature-1");
		// "token-1" matches the owned item, so the service returns 0. "token-2" matches nothing
		// and gets 8. The printed codes are the service's return values.
		PurchaseAdapter.consume("token-1");
		PurchaseAdapter.consume("token-2");
		assertPrinted("Consumed: token-1, 0");
		assertPrinted("Consumed: token-2, 8");

		PurchaseAdapter.fetchOwnedItems();
		idle();
		// A successful consume removes the item from all four of the service's lists, so the
		// fetched object is empty.
		assertEquals(0, new JSONObject(argumentOf("ownedItemsFetched")).length());
	}
}
