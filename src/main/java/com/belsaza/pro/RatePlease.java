/*
 * Screen shown after a repair finishes. It clears the repair notification. If no rating is
 * recorded, it asks for one; once the user has rated, it opens a web page on the first pass only
 * and closes itself.
 */
package com.belsaza.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.belsaza.root.R;

public class RatePlease extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fb_layout);

        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		// R.id.adView is the id UpdateService uses for its repair notification, so this call
		// removes that notification.
		notificationManager.cancel(R.id.adView);

		final SharedPreferences sharedPref = getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        
		// The flag defaults to false, so a missing flag counts as not yet rated; the dialog cannot
		// be cancelled and only closes through one of its two buttons.
		if (!sharedPref.getBoolean("rated", false)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.finished))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.rate), new RateDialogListener(this))
					.setNegativeButton(getString(R.string.finished_button), new CancelRateListener(this))
					.setTitle(getString(R.string.finished_title));
			builder.show();
		} else {
			// A true "first_run" means the page was already shown; the flag is committed before
			// the launch so later passes skip the page.
			boolean first_run = sharedPref.getBoolean("first_run", false);
			if (!first_run) {
				SharedPreferences.Editor prefEd = sharedPref.edit();
		        prefEd.putBoolean("first_run", true);
		        prefEd.commit();

				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.appmaker.example/facebook/fb_play_signal_repair_pro.html")));
			}
			// This branch finishes whether or not the page opened; in the dialog branch, the
			// button listeners finish the activity.
			finish();
		}
    }
}
