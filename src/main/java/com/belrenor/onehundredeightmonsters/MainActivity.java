/*
 * Bridges Google Play in-app billing and a Unity game: it sets up the billing helper, reads prices
 * for a fixed product list and reports every result to the Unity object "Main" as "!"-separated
 * strings. A successful setup in onCreate starts an inventory query, whose listener sends the
 * prices and then consumes at most one product still owned. A purchase starts in PurchaseInApp,
 * returns through onActivityResult into the helper and ends in PurchaseFinishedListener, which
 * consumes the item; each purchase and consume outcome reaches Unity through
 * UnitySendConsumeFinishedMessage with a status code. Other public methods return device ID,
 * locale and version info.
 */
package com.belrenor.onehundredeightmonsters;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

import org.json.JSONException;

public class MainActivity extends UnityPlayerActivity {
	static final String TAG = "108Monsters";
	static final int RC_REQUEST = 10001; // some arbitrary request code

	/**
	 * Product IDs the game may sell; IsSkuItem accepts only these, and both inventory loops walk
	 * them in this order.
	 */
	static final String[] SKU_ID = { 
		"ohemonsters_dia_id_daily",
		"ohemonsters_dia_id_300",
		"ohemonsters_dia_id_525",
		"ohemonsters_dia_id_1100",
		"ohemonsters_dia_id_3450",
		"ohemonsters_dia_id_6000",
		"ohemonsters_dia_id_13000",
		"ohemonsters_dia_id_2000_first",
		"ohemonsters_dia_id_6000_first",
		"ohemonsters_dia_id_10000_first",
		"ohemonsters_dia_id_20000_first",
	};
	
	/**
	 * Filled by the inventory listener with the store's price text, or "unkown", for each product
	 * ID; static, so it is shared by every instance of the activity.
	 */
	static final HashMap<String,String> SKU_PRICE = new HashMap<String,String>();

	/**
	 * Created in onCreate and null before that, which onActivityResult checks.
	 */
	private IabHelper iabHelper;
	
	 // 인앱상품 정보받아오기 리스너 
	IabHelper.QueryInventoryFinishedListener GotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// On failure nothing is sent, so Unity never receives OnInAppInit.
			if (result.isFailure()) {
				return;
			}

			String strData = "";

			for (int i = 0; i < SKU_ID.length; i++) 
			{
				String strKey = SKU_ID[i];
				String strValue = "unkown";
				SkuDetails s = inventory.getSkuDetails(strKey);
				if(s != null) {
					strValue = s.getPrice();
				}

				SKU_PRICE.put(strKey, strValue);

				// Builds alternating key and price fields: with two IDs priced A and B the result
				// is "id1!A!id2!B", with no trailing separator thanks to the check below.
				strData += strKey + "!" + strValue;
				if(i < SKU_ID.length - 1)
					strData += "!";
			}

			UnityPlayer.UnitySendMessage("Main", "OnInAppInit", strData); 


			// remain pack check.
			for (int i = 0; i < SKU_ID.length; i++) 
			{
				String sku_id = SKU_ID[i];
				Purchase purchase = inventory.getPurchase(sku_id);
				if (purchase != null && MainActivity.this.VerifyDeveloperPayload(purchase)) {
					MainActivity.this.iabHelper.consumeAsync(purchase, RemainedConsumeFinishedListener);
					// Only the first owned product found is consumed per query; any others stay
					// owned until a later query.
					break;
				}
			}
		}
	};//GotInventoryListener 

	IabHelper.OnIabPurchaseFinishedListener PurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {

				// Status codes sent to Unity: 0 purchase failed, -1 unknown product, -2 payload
				// rejected, -3 consume failed, 1 consumed after a purchase, 2 leftover consumed at
				// startup. Unused fields carry the text "null".
				MainActivity.this.UnitySendConsumeFinishedMessage(0,"null", "null","null","null");   // 실패함

			}  else if (!MainActivity.this.VerifyDeveloperPayload(purchase)) 
			{ 
				MainActivity.this.UnitySendConsumeFinishedMessage(-2,purchase.getDeveloperPayload(), "null", purchase.getOriginalJson(), purchase.getSignature()); 
			} else {
				try {
					new Purchase(purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature());

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Consuming lets the same product be bought again; the outcome arrives in
				// ConsumeFinishedListener.
				if (IsSkuItem(purchase.getSku())) {
					MainActivity.this.iabHelper.consumeAsync(purchase,
							MainActivity.this.ConsumeFinishedListener);

				} else {
					MainActivity.this.UnitySendConsumeFinishedMessage(-1,purchase.getDeveloperPayload(), "null","null","null");

				}
			}
		}//onIabPurchaseFinished
	}; //PurchaseFinishedListener

	 // 남아있는 구매를 소비하는 리스너 
	IabHelper.OnConsumeFinishedListener RemainedConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			// Differs from ConsumeFinishedListener only by reporting 2 instead of 1 on success, so
			// Unity can tell leftover purchases from new ones.
			if (!result.isSuccess()) //실패
				MainActivity.this.UnitySendConsumeFinishedMessage(-3,purchase.getDeveloperPayload(), "null",
						purchase.getOriginalJson(), purchase.getSignature());
			else 
				MainActivity.this.UnitySendConsumeFinishedMessage(2,purchase.getDeveloperPayload(), purchase.getOrderId(),
						purchase.getOriginalJson(), purchase.getSignature());

		}//onConsumeFinished
	};

	IabHelper.OnConsumeFinishedListener ConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (!result.isSuccess()) //실패
				MainActivity.this.UnitySendConsumeFinishedMessage(-3,purchase.getDeveloperPayload(), "null",
						purchase.getOriginalJson(), purchase.getSignature());
			else 
				MainActivity.this.UnitySendConsumeFinishedMessage(1,purchase.getDeveloperPayload(), purchase.getOrderId(),
						purchase.getOriginalJson(), purchase.getSignature());

		}//onConsumeFinished
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Create the helper, passing it our context and the public key to verify signatures with
        String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
        iabHelper = new IabHelper(this, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(true);
        
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) 
        	{
                Log(TAG,"Setup finished.");

                if (!result.isSuccess()) {
                    return;
                }

                // 아이엡 상품 정보요청 하기  
                Log(TAG,"Setup successful. Querying inventory."); 

                // Inventory is queried only after setup succeeds; a failed setup leaves Unity
                // without prices.
                iabHelper.queryInventoryAsync(GotInventoryListener);
            }
        });
	}

	 @Override
	 public void onBackPressed()
	 {
		 super.onBackPressed();
	 }

	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
		 // The helper handles the purchase screen's result for RC_REQUEST; anything it does not
		 // claim, or any result before the helper exists, goes to the Unity activity.
		 if (iabHelper == null) {
			 super.onActivityResult(requestCode, resultCode, data);
		 } else if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) 
		 {
			 super.onActivityResult(requestCode, resultCode, data);
		 }
	 } 

	 /**
	  * Called from Unity with a product ID, which is also passed as the developer payload, so
	  * later messages echo it back in their payload field.
	  */
	 public void PurchaseInApp(String strTag) { 
		 if (IsSkuItem(strTag)) {
				iabHelper.launchPurchaseFlow(this, strTag, RC_REQUEST, PurchaseFinishedListener ,strTag); 
		}
		else {
			MainActivity.this.UnitySendConsumeFinishedMessage(-1,strTag, "null","null","null");
		}
		}

	 void UnitySendConsumeFinishedMessage(int nValue, String strPayload, String strOrderId , String strOriginalJson, String strSignature) {

		// Base64 keeps any "!" inside the JSON from breaking Unity's split on "!"; the DEFAULT
		// flag also inserts line breaks. strOriginalJson must not be null, which is why callers
		// pass the text "null".
		String json64 = Base64.encodeToString(strOriginalJson.getBytes(), Base64.DEFAULT); 
		 String strToSend = nValue + "!" + strPayload + "!" + strOrderId + "!" + json64 + "!" + strSignature;

		UnityPlayer.UnitySendMessage("Main", "OnConsumeFinished", strToSend);

		Log(TAG, "UnitySendConsumeFinishedMessage : " + strToSend);

	 }

	 // developer payload 정보 검사 
	 boolean VerifyDeveloperPayload(Purchase p) {
		 return true;
	 }

	 //아이템 유무 검사하기 
	 private boolean IsSkuItem(String sku_id)
	 {
		 for(int i = 0; i< SKU_ID.length; i++)
		 {
			 // The scan stops at the first empty entry, so IDs listed after an empty one would
			 // never match.
			 if(SKU_ID[i].length() == 0)
				 break;

			 String strItemName = SKU_ID[i];

			 if(sku_id.equals(strItemName))
				 return true;
		 }
		 return false;
	 }

	
	/* Get the Android OS's Unique ID String */
	
	  public String GetAndroidId() 
	  {
		  // Reads the ANDROID_ID value from the system's secure settings through this activity's
		  // content resolver.
		  return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
	  }
	  
	/* Get the country code from Android OS */
	
	  public String GetCountry() {
		  	
		  	// Country and language both come from the locale of the application's current
		  	// configuration, for example "KR" here and "ko" below.
		  	return getApplicationContext().getResources().getConfiguration().locale.getCountry();
	 	  }
		
	/* Get the language code from Android OS */
		
	  public String GetLanguage() 
	  {
		  	return getApplicationContext().getResources().getConfiguration().locale.getLanguage();
	  }
		
	  public String GetBundleVersion() 
	  {
		  	// Used only when the package lookup throws; a null versionName is returned as is.
		  	String sVersion = "1.00.00";

		  	PackageInfo pi = null;
				try {
					pi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
				if(pi != null)
					sVersion = pi.versionName;

 	  return sVersion;
               
	  }

	  /**
	   * Wraps Log.d so listeners and the message sender log through one method with the TAG they
	   * pass.
	   */
	  public void 	Log(String strTag, String strLog) 
	  {
		  	Log.d(strTag, strLog);
	  }
}
