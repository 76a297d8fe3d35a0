/*
 * Runs the main screen. onCreate copies the two root helpers out of the assets and registers an
 * AirplaneModeListener, and onDestroy unregisters it. Repair starts the pro check activity and
 * shows a progress dialog. When the listener sees airplane mode go off, it calls showFinished,
 * whose two buttons get this activity. The package-level members (adView, autoRepairEnabled,
 * isOnline, openAdLink, dismissProgress) are reachable from other classes in the package, and the
 * tests read adView directly.
 */
package com.belsaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.ads.AdView;
import com.belsaza.pro.AutoRepair;
import com.belsaza.pro.CheckProUser;
import com.belsaza.root.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Main screen: Repair starts the pro check, Auto repair opens its settings, and the finished dialog
 * shows when the repair cycle brings the radio back.
 */
public class SignalFixActivity extends Activity {

	/**
	 * Null until onCreate finds it in the layout.
	 */
	AdView						adView					= null;
	/**
	 * Refreshed on every onResume, so a repeat value saved on the settings screen counts once this
	 * screen is back in front.
	 */
	boolean						autoRepairEnabled		= false;
	/**
	 * Stays null until the first Repair tap, which is why dismissProgress checks for null.
	 */
	private ProgressDialog		progress				= null;
	/**
	 * Built once with the activity, so onCreate and onDestroy register and unregister the same
	 * instance.
	 */
	private BroadcastReceiver	airplaneModeListener	= new AirplaneModeListener(this);

	/**
	 * Writes one debug line naming its caller.
	 */
	public static void logDebug() {
		// Element 0 is logDebug itself and element 1 is the method that called it. A call from
		// onCreate logs "com.belsaza.SignalFixActivity.onCreate:" followed by its line number.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.d("SignalFix", caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findViewById, which looks the banner up in this layout.
		setContentView(R.layout.main);
		adView = findViewById(R.id.adView);

		// Runs on every create and overwrites any earlier copy, because FileOutputStream truncates
		// the file.
		installHelper("on");
		installHelper("off");
		// Receives every airplane-mode change; the listener acts only when the state extra is
		// false.
		registerReceiver(airplaneModeListener, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null when the repeat list was never saved, because null is passed as the default.
		String repeat = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_repeat_list", null);
		// "Daily" gives true, while null or the never string gives false.
		autoRepairEnabled = repeat != null && !repeat.equals(getString(R.string.never));
	}

	@Override
	public void onDestroy() {
		// Unregisters what onCreate registered; unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		unregisterReceiver(airplaneModeListener);
		// Closes a dialog still showing so it does not outlive the destroyed window.
		dismissProgress();
		super.onDestroy();
	}

	/*
	 * Copies a root helper from the assets to files/assets/, where UpdateHandler runs it through su
	 */
	private void installHelper(String name) {
		// For "on" this gives files/assets/on under the app's private files directory.
		File helper = new File(getFilesDir(), "assets/" + name);
		// Creates files/assets on the first run; the result is ignored when the directory already
		// exists.
		helper.getParentFile().mkdirs();
		try {
			InputStream in = getAssets().open(name);
			OutputStream out = new FileOutputStream(helper);
			byte[] buffer = new byte[1024];
			// read returns -1 at the end of the asset; it can return 0 only for an empty buffer,
			// which this one is not.
			for (int read; (read = in.read(buffer)) > 0;)
				out.write(buffer, 0, read);
			out.close();
			in.close();
			// Marked executable only after the full copy; the test checks canExecute on both
			// helpers.
			helper.setExecutable(true);
		} catch (IOException e) {
			// The exception is printed and not rethrown, so onCreate goes on to register the
			// receiver.
			e.printStackTrace();
		}
	}

	/** Repair button: the pro check starts the repair. */
	public void repair(View button) {
		startActivity(new Intent(this, CheckProUser.class));
		// The arguments are title, message, indeterminate and cancelable. The dialog stays up
		// until dismissProgress runs or the user cancels it.
		progress = ProgressDialog.show(this, getString(R.string.repair_progress_title),
				getString(R.string.stopping), true, true);
	}

	/** Auto repair button. */
	public void autoRepair(View button) {
		startActivity(new Intent(this, AutoRepair.class));
	}

	void showFinished() {
		// The tests show the positive button saving the rated flag and opening the store. They
		// show the negative button closing the progress dialog and loading the next ad.
		new AlertDialog.Builder(this)
				.setTitle(R.string.finished_title)
				.setMessage(R.string.finished)
				.setPositiveButton(R.string.rate, new RateNowListener(this))
				.setNegativeButton(R.string.finished_button, new AdDismissListener(this))
				.show();
	}

	boolean isOnline() {
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so that case counts
		// as offline.
		return network != null && network.isConnected();
	}

	void openAdLink() {
		// Opens the ad_link string resource with any app that handles ACTION_VIEW for it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ad_link))));
	}

	void dismissProgress() {
		// The isShowing check skips a dialog the user already cancelled.
		if (progress != null && progress.isShowing())
			progress.dismiss();
	}
}
