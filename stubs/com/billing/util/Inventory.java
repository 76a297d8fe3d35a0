/*
 * Stand-in for the in-app billing helper library: the skus that are owned.
 */
package com.billing.util;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
	private final Set<String> owned;

	Inventory(Set<String> owned) {
		this.owned = new HashSet<String>(owned);
	}

	public boolean hasPurchase(String sku) {
		return owned.contains(sku);
	}
}
