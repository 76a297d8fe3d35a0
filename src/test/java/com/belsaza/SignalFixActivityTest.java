/*
 * Drives the main screen in Robolectric. It checks the banner and helpers after create, the pro
 * check and progress dialog from Repair, the finished dialog on the broadcast, and what each
 * finished button does. Because billing state lives in static fields, @Before resets it before
 * each test.
 */
package com.belsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.belsaza.pro.AutoRepair;
import com.belsaza.pro.CheckProUser;
import com.belsaza.root.R;
import com.billing.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SignalFixActivityTest {

	@Before
	public void unpaid() {
		// Clears every owned sku and makes purchase flows fail with billing unavailable.
		IabHelper.setOwned(null);
		IabHelper.letPurchasesThrough(false);
	}

	@Test
	public void opensWithBannerAndExecutableHelpers() throws Exception {
		// setupActivity runs create, start and resume, so the helpers are installed and the
		// receiver is registered.
		SignalFixActivity activity = Robolectric.setupActivity(SignalFixActivity.class);

		assertNotNull(activity.adView);
		for (String mode : new String[] { "on", "off" }) {
			File helper = new File(activity.getFilesDir(), "assets/" + mode);
			assertTrue(helper.canExecute());
			// Reads each copied file back to confirm the asset content arrived, not just an empty
			// executable file.
			assertTrue(new String(Files.readAllBytes(helper.toPath())).contains("airplane_mode_on"));
		}
		activity.findViewById(R.id.auto_repair).performClick();
		// getNextStartedActivity takes the oldest queued start, which here is the one from the
		// Auto repair button.
		assertEquals(AutoRepair.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Set by finishedDialog so a test can later check that the progress dialog was closed.
	 */
	private Dialog progress;

	/** Taps Repair, then the cycle's broadcast that the radio is back; forgets the pro check it started. */
	private AlertDialog finishedDialog(SignalFixActivity activity) {
		activity.findViewById(R.id.repair).performClick();
		// Right after the Repair click, the newest dialog is the progress dialog.
		progress = ShadowDialog.getLatestDialog();
		// Drops the CheckProUser start so that getNextStartedActivity later sees only what a
		// dialog button started; otherwise the assertNull checks would find it.
		shadowOf(activity).clearNextStartedActivities();
		// State false is the only value the listener turns into the finished dialog.
		activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
		// Delivers the broadcast, which is posted to the main looper.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Lets the click's posted work run, such as dismissals and activity starts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void repairStartsTheProCheckAndShowsFinishedWhenTheRadioIsBack() {
		SignalFixActivity activity = Robolectric.setupActivity(SignalFixActivity.class);
		activity.findViewById(R.id.repair).performClick();

		assertEquals(CheckProUser.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());

		// State true must leave the progress dialog as the newest dialog.
		activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
		ShadowLooper.idleMainLooper();
		assertEquals(progress, ShadowDialog.getLatestDialog());

		activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
		ShadowLooper.idleMainLooper();
		AlertDialog finished = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.finished_title), shadowOf(finished).getTitle());
		assertEquals(activity.getString(R.string.finished), shadowOf(finished).getMessage());
	}

	@Test
	public void rateNowSavesRatedAndOpensTheMarket() {
		SignalFixActivity activity = Robolectric.setupActivity(SignalFixActivity.class);
		AlertDialog finished = finishedDialog(activity);

		click(finished, AlertDialog.BUTTON_POSITIVE);

		assertTrue(activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("rated", false));
		assertFalse(progress.isShowing());
		// The rate button both closes the progress dialog and opens the store page.
		assertEquals("market://details?id=com.belsaza.root", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void okLoadsTheNextAdAndOpensTheAdLinkOnlyWithAutoRepairOnline() {
		SignalFixActivity activity = Robolectric.setupActivity(SignalFixActivity.class);
		AlertDialog finished = finishedDialog(activity);
		click(finished, AlertDialog.BUTTON_NEGATIVE);

		assertFalse(finished.isShowing());
		assertFalse(progress.isShowing());
		// Exactly one ad load comes from one tap on the negative button.
		assertEquals(1, activity.adView.getAdsLoaded());
		// With no repeat value saved, autoRepairEnabled is false and no ad link opens.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Saved before a new activity is set up, so that activity's onResume sets
		// autoRepairEnabled to true.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_key_repeat_list", "Daily").commit();
		activity = Robolectric.setupActivity(SignalFixActivity.class);
		click(finishedDialog(activity), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.ad_link), shadowOf(activity).getNextStartedActivity().getDataString());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, isOnline is false, so a second finished dialog opens nothing
		// even though auto repair is on.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(finishedDialog(activity), AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
