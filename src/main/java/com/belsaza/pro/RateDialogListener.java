/*
 * Positive button handler for the rating dialog: stores the "rated" flag synchronously, opens the
 * store listing and finishes RatePlease.
 */
package com.belsaza.pro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

final class RateDialogListener implements DialogInterface.OnClickListener {
	private RatePlease activity;
	
	RateDialogListener(RatePlease activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int id)
	{
		SharedPreferences sharedPref = this.activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
		Editor prefEd = sharedPref.edit();
		prefEd.putBoolean("rated", true);
		// After this commit, RatePlease skips the dialog on later launches, and showNotification
		// can leave the finished notice dismissable.
		prefEd.commit();
		
		activity.startActivity(new Intent(
				Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=com.belsaza.root")));				
		// Finishing after startActivity removes this screen, so backing out of the store page does
		// not return to it.
		activity.finish();
	}
}
