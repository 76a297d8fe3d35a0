/*
 * Dialog click handler that records in the private "prefs" store that the user has rated,
 * dismisses the activity's progress indicator and then opens the store listing through an
 * ACTION_VIEW intent.
 */
package com.belsaza;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

final class RateNowListener implements DialogInterface.OnClickListener {
	private SignalFixActivity activity;

	RateNowListener(SignalFixActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int id)
	{
		SharedPreferences sharedPref = this.activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
		Editor prefEd = sharedPref.edit();
		prefEd.putBoolean("rated", true);
		// commit writes synchronously, so the "rated" flag is stored before the store page opens;
		// RatePlease and UpdateService.showNotification read this same flag.
		prefEd.commit();
		
		this.activity.dismissProgress();
		
		this.activity.startActivity(new Intent(
				Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=com.belsaza.root")));				
	}
}
