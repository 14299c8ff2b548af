/*
 * Robolectric tests that start MainActivity on the stub billing store and check, in order, the
 * messages it sends the game, read back from log lines tagged "Unity". Before each test the static
 * store is emptied. A test may then list a price or leave a purchase in it before it builds the
 * activity. Buying runs through buyPack, which catches the buy screen the billing stub starts and
 * hands its result back to the activity.
 */
package com.belrenor.onehundredeightmonsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String PACK = "ohemonsters_dia_id_300";
	/**
	 * Holds only the three fields the Purchase stub reads; consume reports are expected to carry
	 * the payload, the order id, then this exact text Base64-encoded, then the signature.
	 */
	static final String JSON = "{\"orderId\":\"GPA.7\",\"productId\":\"" + PACK + "\",\"developerPayload\":\"nguid\"}";
	static final String CONSUMED = "Main OnConsumeFinished ";

	@Before
	public void emptyStore() {
		// The store is static, so without this a price or purchase from an earlier test would
		// still be there.
		IabHelper.store = new Inventory();
	}

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static List<String> game() {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			sent.add(item.msg);
		return sent;
	}

	/**
	 * Base64.DEFAULT wraps long lines and ends with a newline, so the expected text keeps those
	 * breaks.
	 */
	static String base64(String s) {
		return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
	}

	@Test
	public void startSendsEveryPackWithItsPrice() throws Exception {
		IabHelper.store.addSkuDetails(new SkuDetails("{\"productId\":\"" + PACK + "\",\"price\":\"₩3,300\"}"));
		start();
		List<String> packs = new ArrayList<String>();
		for (String sku : MainActivity.SKU_ID)
			packs.add(sku + (sku.equals(PACK) ? "!₩3,300" : "!unkown"));
		assertEquals(List.of("Main OnInAppInit " + String.join("!", packs)), game());
	}

	@Test
	public void startConsumesLeftoverPack() throws Exception {
		IabHelper.store.addPurchase(new Purchase("inapp", JSON, "sig"));
		start();
		// The leftover is consumed at start with response field 2, and the store no longer owns
		// it.
		assertEquals(CONSUMED + "2!nguid!GPA.7!" + base64(JSON) + "!sig", game().get(1));
		assertNull(IabHelper.store.getPurchase(PACK));
	}

	static void buyPack(MainActivity activity, int resultCode, Intent data) {
		ShadowActivity shadow = shadowOf(activity);
		activity.PurchaseInApp(PACK);
		// The billing stub's launchPurchaseFlow starts this screen; receiveResult then delivers
		// the given result code and data to the activity's onActivityResult.
		Intent screen = shadow.getNextStartedActivityForResult().intent;
		assertEquals(PACK, screen.getStringExtra("sku"));
		shadow.receiveResult(screen, resultCode, data);
	}

	@Test
	public void paidPackIsConsumed() {
		buyPack(start(), Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", JSON).putExtra("INAPP_DATA_SIGNATURE", "sig"));
		assertEquals(CONSUMED + "1!nguid!GPA.7!" + base64(JSON) + "!sig", game().get(1));
		assertNull(IabHelper.store.getPurchase(PACK));
	}

	@Test
	public void unpaidPackAndWrongNameFail() {
		MainActivity activity = start();
		buyPack(activity, Activity.RESULT_CANCELED, null);
		activity.PurchaseInApp("no_such_pack");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// With no purchase every field reads null, so the Base64 slot holds "null" encoded; a
		// cancel reports 0, and an unknown SKU reports -1 without opening any buy screen.
		String none = "!null!" + base64("null") + "!null";
		assertEquals(List.of(CONSUMED + "0!null" + none, CONSUMED + "-1!no_such_pack" + none), game().subList(1, 3));
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void deviceAndApp() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		MainActivity activity = start();
		assertEquals(List.of("0123456789abcdef", "CA", "fr", "1.00.02"),
				List.of(activity.GetAndroidId(), activity.GetCountry(), activity.GetLanguage(), activity.GetBundleVersion()));
	}

	@Test
	public void logWritesAndBackFinishes() {
		MainActivity activity = start();
		activity.Log("tag", "text");
		assertEquals("text", ShadowLog.getLogsForTag("tag").get(0).msg);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
