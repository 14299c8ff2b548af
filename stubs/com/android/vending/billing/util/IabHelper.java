// Stand-in for Play billing: Google Play is not here. One store lives in the process, with nothing listed or owned,
// and it answers unpaid: only a buy screen that answers RESULT_OK with a purchase pays.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;

public class IabHelper {
	public static Inventory store = new Inventory();

	boolean mDebugLog;
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	/**
	 * Both arguments are ignored here; the library's helper keeps the key to verify each purchase
	 * signature, while this stub checks none.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) { mDebugLog = enable; }

	void logDebug(String msg) {
		if (mDebugLog) Log.d("IabHelper", msg);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("Starting setup.");
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	/**
	 * This stub answers at once on the caller's thread with the shared store; the library queries
	 * Google Play on a background thread and throws if setup has not finished.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		logDebug("Querying inventory.");
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed."), store);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Buying " + sku);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("developerPayload", extraData), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		Purchase purchase = null;
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode == Activity.RESULT_OK && json != null) {
			try {
				purchase = new Purchase("inapp", json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
				store.addPurchase(purchase);
			} catch (JSONException e) {
				logDebug("Bad purchase data: " + e);
			}
		}
		logDebug("Buy screen answered " + resultCode);
		listener.onIabPurchaseFinished(purchase == null ? new IabResult(6, "Purchase failed.") : new IabResult(0, "Success"), purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		logDebug("Consuming " + purchase.getSku());
		boolean owned = store.mPurchaseMap.remove(purchase.getSku()) != null;
		listener.onConsumeFinished(purchase, owned ? new IabResult(0, "Consumed.") : new IabResult(8, "Item not owned."));
	}
}
