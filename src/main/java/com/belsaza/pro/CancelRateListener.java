/*
 * Negative button handler for the rating dialog: cancels the dialog and finishes RatePlease
 * without recording a rating.
 */
package com.belsaza.pro;

import android.content.DialogInterface;

final class CancelRateListener implements DialogInterface.OnClickListener {
	private RatePlease activity;

	CancelRateListener(RatePlease activity)
	{
		this.activity = activity;
	}
	 
	public final void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
		activity.finish();
	}
}
