/*
 * Tests the repair service's cycle. Each stage replaces the notification under id R.id.adView and
 * is told apart by its ticker text, while the airplane-mode broadcasts show the radio switching.
 * Time moves on through the main looper: 10 s, then 1 s, then 10 s, so 21 s covers a full cycle.
 * Further cases cover a busy phone, a widget launch, a null intent and a denied broadcast.
 */
package com.belsaza.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belsaza.pro.WidgetProvider.UpdateService;
import com.belsaza.root.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepairCycleTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private UpdateService start(Class<? extends UpdateService> type, Intent intent) {
		UpdateService service = Robolectric.buildService(type).create().get();
		// onStartCommand is called directly so a test can pass a null intent; the flags are 0 and
		// the start id is 1.
		service.onStartCommand(intent, 0, 1);
		ShadowLooper.idleMainLooper();
		return service;
	}

	private Notification notice(int text) {
		Notification notice = shadowOf(notices).getNotification(R.id.adView);
		assertEquals(app.getString(text), notice.tickerText);
		return notice;
	}

	private boolean ongoing(Notification notice) {
		// Tests the ongoing bit, which keeps a notification from being swiped away.
		return (notice.flags & Notification.FLAG_ONGOING_EVENT) != 0;
	}

	private void assertAirplaneMode(boolean on) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, last.getAction());
		// The default is the opposite of the expected value, so a missing extra fails.
		assertEquals(on, last.getBooleanExtra("state", !on));
	}

	@Test
	public void idlePhoneRunsTheWholeCycleThenPromptsForARating() {
		UpdateService service = start(UpdateService.class, new Intent(app, UpdateService.class));
		assertTrue(ongoing(notice(R.string.stopping)));
		assertAirplaneMode(true);

		// Runs the work delayed by 10 s, which switches airplane mode back off and shows the
		// starting notice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		notice(R.string.starting);
		assertAirplaneMode(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		notice(R.string.configure_wireless);
		// The service is still running between the last stages.
		assertFalse(shadowOf(service).isStoppedBySelf());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Notification finished = notice(R.string.finished_title);
		assertTrue(ongoing(finished));
		assertEquals(RatePlease.class.getName(),
				shadowOf(finished.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void busyPhoneShowsNetcommsAndStopsOnceRatedNotOngoing() {
		app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("rated", true).commit();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Data flowing in and out makes the phone count as busy.
		shadowOf(phone).setDataActivity(TelephonyManager.DATA_ACTIVITY_INOUT);

		UpdateService service = start(UpdateService.class, new Intent(app, UpdateService.class));
		assertFalse(ongoing(notice(R.string.netcomms)));
		// A busy phone gets no airplane-mode switch at all.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void widgetLaunchSkipsTheIdleCheckAndRemovesTheFinishedNotice() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A call in progress, which the widget launch must ignore.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		UpdateService service = start(UpdateService.class, new Intent(app, UpdateService.class).putExtra("widget", true));
		notice(R.string.stopping);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		// A widget launch removes the notice instead of leaving the finished one.
		assertNull(shadowOf(notices).getNotification(R.id.adView));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void stickyRestartRunsTheCycle() {
		// A null intent, as delivered when a sticky service is restarted.
		start(UpdateService.class, null);
		notice(R.string.stopping);
		assertAirplaneMode(true);
	}

	/** A device that denies the app the airplane mode broadcast. */
	public static class DeniedService extends UpdateService {
		@Override
		public void sendBroadcast(Intent intent) {
			// Every broadcast from this service fails the way a device without the permission
			// would.
			throw new SecurityException("Permission denial: " + intent.getAction());
		}
	}

	@Test
	public void deniedSwitchOnAnOlderDeviceTurnsAirplaneModeBackOffAndStops() {
		int sdk = Build.VERSION.SDK_INT;
		// Set to 16 by reflection; the finally block restores it so other tests see the real
		// value.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
		try {
			UpdateService service = start(DeniedService.class, new Intent(app, DeniedService.class));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
			// The default is 1, so 0 shows the setting was actually written as off.
			assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1));
			notice(R.string.finished_title);
			assertTrue(shadowOf(service).isStoppedBySelf());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
