/*
 * Entry activity for the pro check. onCreate builds the billing helper with a key from the native
 * library and starts setup. SetupListener, InventoryListener and PurchaseListener then carry the
 * flow forward through the shared billing field and the listener fields.
 */
package com.belsaza.pro;

import android.app.Activity;
import android.os.Bundle;

import com.billing.util.IabHelper;
import com.billing.util.OnIabPurchaseFinishedListener;
import com.billing.util.OnInventoryQueryListener;

public class CheckProUser extends Activity {

	IabHelper billing = null;
	/**
	 * The listeners are created with the activity and reused for every billing callback; billing
	 * stays null until onCreate runs.
	 */
	OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);
	OnInventoryQueryListener inventoryListener = new InventoryListener(this);
	
	@Override
	public void
	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The billing public key is supplied by the native keygen library
		String base64EncodedPublicKey = KeyGenLib.getPublicKey();

		billing = new IabHelper(this, base64EncodedPublicKey);
		billing.startSetup(new SetupListener(this));
	}
	
}
