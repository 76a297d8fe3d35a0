/*
 * Stand-in for the in-app billing helper library: told of the end of a purchase flow.
 */
package com.billing.util;

public interface OnIabPurchaseFinishedListener {
	void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
