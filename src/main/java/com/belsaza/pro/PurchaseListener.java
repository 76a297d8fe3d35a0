/*
 * Handles the end of a purchase. Failures and other items only log. For the pro item, it checks
 * the developer payload against the current device ID and, on a match, queries the inventory again
 * so that InventoryListener starts the service.
 */
package com.belsaza.pro;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.billing.util.IabResult;
import com.billing.util.OnIabPurchaseFinishedListener;
import com.billing.util.Purchase;
import com.belsaza.SignalFixActivity;

final class PurchaseListener implements OnIabPurchaseFinishedListener {
	private CheckProUser	user;

	PurchaseListener(CheckProUser user)
	{
		this.user = user;
	}
	
	public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		if (result.isFailure()) {
			SignalFixActivity.logDebug();
			return;
		}
		else if (purchase.getSku().equals("sb_root_pro_user")) {
			SignalFixActivity.logDebug();

			TelephonyManager telephonyManager = (TelephonyManager) user.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = purchase.getDeveloperPayload();
			// Uses contains rather than equals, so a payload that merely includes the device ID
			// passes; a mismatch ends the flow with only a log call.
			if (imei.contains(telephonyManager.getDeviceId())) {
				SignalFixActivity.logDebug();
				user.billing.queryInventoryAsync(user.inventoryListener);
			}
			else {
				SignalFixActivity.logDebug();
			}
		}
	}
}
