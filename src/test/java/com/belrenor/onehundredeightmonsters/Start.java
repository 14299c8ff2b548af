/*
 * Drives MainActivity by hand from system properties: android_id sets the device id, locale sets
 * the resource qualifiers, and buy is a comma-separated list of SKUs to try. Every log line, the
 * game's messages included, is echoed to standard output, along with the device and app values and
 * whether back finishes the activity.
 */
package com.belrenor.onehundredeightmonsters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

// Plays the game's part; see README.md.
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("android_id"));
		RuntimeEnvironment.setQualifiers(System.getProperty("locale", ""));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		for (String sku : System.getProperty("buy", "").split(",")) {
			activity.PurchaseInApp(sku);
			ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
			// A SKU that opens a buy screen is always answered as cancelled; a name that opens
			// none is skipped.
			if (screen != null)
				shadow.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		}
		System.out.println("GetAndroidId: " + activity.GetAndroidId() + "\nGetCountry: " + activity.GetCountry()
				+ "\nGetLanguage: " + activity.GetLanguage() + "\nGetBundleVersion: " + activity.GetBundleVersion());
		activity.Log(MainActivity.TAG, "Log from the game");
		activity.onBackPressed();
		System.out.println("finishing: " + activity.isFinishing());
	}
}
