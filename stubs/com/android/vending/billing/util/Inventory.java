// Stand-in for Play billing: what its store lists and what the user owns. Google Play is not here, and the store answers unpaid.
package com.android.vending.billing.util;

import java.util.HashMap;

public class Inventory {
	HashMap<String,SkuDetails> mSkuMap = new HashMap<String,SkuDetails>();
	HashMap<String,Purchase> mPurchaseMap = new HashMap<String,Purchase>();

	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
	public void addSkuDetails(SkuDetails d) { mSkuMap.put(d.mSku, d); }
	public void addPurchase(Purchase p) { mPurchaseMap.put(p.mSku, p); }
}
