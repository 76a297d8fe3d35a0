/*
 * Stand-in for the in-app billing helper library: told of the end of an ownership query.
 */
package com.billing.util;

public interface OnInventoryQueryListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
