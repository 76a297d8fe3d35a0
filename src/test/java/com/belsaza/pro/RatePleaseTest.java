/*
 * Tests the rating prompt. Opening it cancels the notification posted under id R.id.adView and
 * shows the finished message. The rate button saves the rated flag, opens the store and finishes;
 * the finished button only finishes. Once the flag is set, the prompt opens a page on the first
 * launch only.
 */
package com.belsaza.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.belsaza.root.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RatePleaseTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same file and rated key that the main screen's rate button writes.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);

	/**
	 * Filled by prompt(), so a test can check isFinishing after clicking.
	 */
	private RatePlease activity;

	private AlertDialog prompt() {
		activity = Robolectric.setupActivity(RatePlease.class);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void rateSavesRatedOpensTheMarketAndFinishes() {
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted under the id the repair service uses, so the test can see the prompt cancel it.
		notices.notify(R.id.adView, new Notification());
		AlertDialog prompt = prompt();

		assertNull(shadowOf(notices).getNotification(R.id.adView));
		assertEquals(app.getString(R.string.finished), shadowOf(prompt).getMessage());
		assertEquals(app.getString(R.string.rate), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals(app.getString(R.string.finished_button), prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		click(prompt, AlertDialog.BUTTON_POSITIVE);

		assertTrue(prefs.getBoolean("rated", false));
		assertEquals("market://details?id=com.belsaza.root", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void finishedButtonClosesAndSavesNothing() {
		AlertDialog prompt = prompt();
		click(prompt, AlertDialog.BUTTON_NEGATIVE);

		// Checks contains, not the value, so writing false would also fail the test.
		assertFalse(prefs.contains("rated"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onceRatedOpensThePageTheFirstTimeOnlyAndFinishes() {
		// With rated already true, the screen finishes at once without a prompt.
		prefs.edit().putBoolean("rated", true).commit();
		RatePlease activity = Robolectric.setupActivity(RatePlease.class);
		assertTrue(activity.isFinishing());
		assertEquals("http://www.appmaker.example/facebook/fb_play_signal_repair_pro.html",
				shadowOf(app).getNextStartedActivity().getDataString());

		Robolectric.setupActivity(RatePlease.class);
		// A second launch starts nothing, so the page opens on the first launch only.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
