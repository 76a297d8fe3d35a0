/*
 * Handles the owned-items query. On failure it only logs. When the pro item is owned, it starts
 * the repair service and finishes; otherwise it launches the purchase flow.
 */
package com.belsaza.pro;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.billing.util.OnInventoryQueryListener;
import com.belsaza.SignalFixActivity;

final class InventoryListener implements OnInventoryQueryListener {
	private CheckProUser user;

	InventoryListener(CheckProUser user) {
		this.user = user;
	}
	
	public final void
	onQueryInventoryFinished(IabResult result, Inventory inventory) {

		if (result.isFailure()) {
			SignalFixActivity.logDebug();
			return;
		}

		SignalFixActivity.logDebug();

		if (inventory.hasPurchase("sb_root_pro_user")) {

			// Passes on the launching intent's "widget" extra, defaulting to false, so
			// UpdateService can tell a widget start from other starts.
			user.startService(new Intent(user, WidgetProvider.UpdateService.class)
					.putExtra("widget", user.getIntent().getBooleanExtra("widget", false)));
			user.finish();

		} else {

			TelephonyManager telephonyManager = (TelephonyManager) user
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The device ID becomes the developer payload, which PurchaseListener later compares;
			// 10001 is the request code for the purchase result.
			user.billing.launchPurchaseFlow(user, "sb_root_pro_user",
					10001, user.purchaseListener,
					telephonyManager.getDeviceId());
		}
	}
}
