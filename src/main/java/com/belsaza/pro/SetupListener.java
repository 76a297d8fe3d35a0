/*
 * Billing setup callback: on failure it only logs; on success it asks for owned items and hands
 * the result to CheckProUser's inventory listener.
 */
package com.belsaza.pro;

import com.billing.util.IabResult;
import com.billing.util.OnIabSetupFinishedListener;
import com.belsaza.SignalFixActivity;

final class SetupListener implements OnIabSetupFinishedListener {
	private CheckProUser user;

	SetupListener(CheckProUser user) {
		this.user = user;
	}

	public final void
	onIabSetupFinished(IabResult result) {

		if (!result.isSuccess()) {
			SignalFixActivity.logDebug();
		} else {
			SignalFixActivity.logDebug();

			/*
			 * Check if already owner
			 */
			user.billing.queryInventoryAsync(user.inventoryListener);
		}
	}
}
