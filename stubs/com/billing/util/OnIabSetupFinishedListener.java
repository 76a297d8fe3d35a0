/*
 * Stand-in for the in-app billing helper library: told of the end of setup.
 */
package com.billing.util;

public interface OnIabSetupFinishedListener {
	void onIabSetupFinished(IabResult result);
}
