/*
 * Stand-in for the in-app billing helper library: a purchase of one sku with its developer payload.
 */
package com.billing.util;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	/**
	 * Takes sku and payload directly, unlike the library's Purchase, which parses them from
	 * purchase JSON.
	 */
	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
