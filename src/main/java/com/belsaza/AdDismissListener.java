/*
 * Dialog click handler that closes the dialog, opens the ad link only when auto repair is enabled
 * and the device is online, loads the next ad if an ad view exists, and then dismisses the
 * progress indicator.
 */
package com.belsaza;

import android.content.DialogInterface;

final class AdDismissListener implements DialogInterface.OnClickListener {
	private SignalFixActivity activity;

	AdDismissListener(SignalFixActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();

		if (this.activity.autoRepairEnabled && this.activity.isOnline())
			this.activity.openAdLink();

		if (this.activity.adView != null)
			this.activity.adView.loadNextAd();

		this.activity.dismissProgress();
	}
}
