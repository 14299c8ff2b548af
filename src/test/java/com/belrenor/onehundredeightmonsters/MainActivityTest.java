package com.belrenor.onehundredeightmonsters;

import static org.junit.Assert.assertEquals;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void emptyStore() {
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

	@Test
	public void startSendsEveryPackWithItsPrice() throws Exception {
		IabHelper.store.addSkuDetails(new SkuDetails("{\"productId\":\"ohemonsters_dia_id_300\",\"price\":\"₩3,300\"}"));
		start();
		StringBuilder expected = new StringBuilder("Main OnInAppInit ");
		for (String sku : MainActivity.SKU_ID)
			expected.append(expected.length() > 17 ? "!" : "").append(sku).append(sku.equals("ohemonsters_dia_id_300") ? "!₩3,300" : "!unkown");
		assertEquals(List.of(expected.toString()), game());
	}
}
