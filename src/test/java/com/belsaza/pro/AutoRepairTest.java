/*
 * Tests the auto repair settings screens, the weekly scheduling in IabHelper.scheduleAutoRepair,
 * and rescheduling on boot. Alarms are read back from the shadow AlarmManager, and the tests share
 * the default preferences with the screens.
 */
package com.belsaza.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.billing.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoRepairTest {
	/**
	 * Only used to build the checkbox keys, so its Monday-first order does not affect the result.
	 */
	private static final String[] DAYS = { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	private List<ScheduledAlarm> alarms() {
		// The shadow list keeps live alarms only; a cancelled alarm is removed from it.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static Preference click(PreferenceActivity screen, String key) {
		Preference preference = screen.findPreference(key);
		// Clicks with the screen's root as parent, then idles so any dialog or started activity is
		// ready to inspect.
		preference.performClick(screen.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		return preference;
	}

	@Test
	public void timeIsPickedSavedShownAndRescheduled() {
		// The controller is kept so the test can pause and resume the same screen later.
		ActivityController<AutoRepair> controller = Robolectric.buildActivity(AutoRepair.class).setup();
		AutoRepair screen = controller.get();
		assertEquals("Not set", screen.findPreference("pref_key_time").getSummary());
		assertEquals("Never", screen.findPreference("pref_key_repeat").getSummary());
		prefs.edit().putString("pref_key_repeat_list", "Daily").commit();
		// Pausing and resuming makes the screen read the repeat value saved just above.
		controller.pause().resume();
		assertEquals("Daily", screen.findPreference("pref_key_repeat").getSummary());

		click(screen, "pref_key_time");
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets hour 7 and minute 5, as if the user had turned the picker to them.
		picker.updateTime(7, 5);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// The time is stored three ways: zero-padded text for the summary and separate hour and
		// minute ints for scheduling.
		assertEquals("07:05", prefs.getString("pref_key_time", null));
		assertEquals(7, prefs.getInt("pref_key_hour_of_day", 0));
		assertEquals(5, prefs.getInt("pref_key_minute", 0));
		assertEquals("07:05", screen.timePref.getSummary());
		// No weekday box is saved, so each reads as the default true and all 7 days get an alarm.
		assertEquals(7, alarms().size());
		assertEquals(5, time(alarms().get(0)).get(Calendar.MINUTE));

		click(screen, "pref_key_repeat");
		// The repeat entry opens its own screen instead of a dialog.
		assertEquals(RepeatPreference.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void repeatChoiceEnablesTheWeekdaysAndSchedulesEachTick() {
		RepeatPreference screen = Robolectric.setupActivity(RepeatPreference.class);
		Preference repeat = screen.findPreference("pref_key_repeat_list");
		CheckBoxPreference monday = (CheckBoxPreference) screen.findPreference("pref_key_monday_cb");
		assertEquals("Never", repeat.getSummary());
		// The weekday boxes stay disabled while the repeat value is Never.
		assertFalse(monday.isEnabled());

		click(screen, "pref_key_repeat_list");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("Daily", repeat.getSummary());
		assertEquals("Daily", prefs.getString("pref_key_repeat_list", null));
		assertTrue(monday.isEnabled());
		assertEquals(7, alarms().size());

		click(screen, "pref_key_monday_cb");
		assertFalse(prefs.getBoolean("pref_key_monday_cb", true));
		// Unchecking Monday saves false and reschedules, which cancels that day's alarm and leaves
		// 6.
		assertEquals(6, alarms().size());

		click(screen, "pref_key_repeat_list");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertFalse(monday.isEnabled());
		// Never cancels every day's alarm and disables the boxes again.
		assertTrue(alarms().isEmpty());
	}

	private static Calendar time(ScheduledAlarm alarm) {
		Calendar at = Calendar.getInstance();
		// Uses the default time zone, the same one the scheduler's Calendar uses.
		at.setTimeInMillis(alarm.triggerAtTime);
		return at;
	}

	@Test
	public void dailySetsAWeeklyAlarmForEachCheckedDayAndNeverCancelsThem() {
		SharedPreferences.Editor edit = prefs.edit().putInt("pref_key_hour_of_day", 7).putInt("pref_key_minute", 5);
		for (String day : DAYS)
			edit.putBoolean("pref_key_" + day + "_cb", day.equals("monday") || day.equals("wednesday"));
		edit.commit();
		// Taken before scheduling, so every trigger must be strictly after it.
		long now = System.currentTimeMillis();

		IabHelper.scheduleAutoRepair(app, "Daily");
		List<ScheduledAlarm> alarms = alarms();
		assertEquals(2, alarms.size());
		int days = 0;
		for (ScheduledAlarm alarm : alarms) {
			Calendar at = time(alarm);
			// Builds a bitmask of weekdays. Monday is 2 and Wednesday is 4, so the two alarms give
			// 4 + 16 = 20.
			days |= 1 << at.get(Calendar.DAY_OF_WEEK);
			assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(5, at.get(Calendar.MINUTE));
			// The scheduler moves a time that has already passed forward by seven days, so each
			// trigger falls within the next week.
			assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 7 * AlarmManager.INTERVAL_DAY);
			assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			Intent repair = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(CheckProUser.class.getName(), repair.getComponent().getClassName());
			// Scheduled runs carry no widget extra, unlike launches from the widget button.
			assertFalse(repair.hasExtra("widget"));
		}
		assertEquals(1 << Calendar.MONDAY | 1 << Calendar.WEDNESDAY, days);

		// "Never" does not contain the daily string, so every day is cancelled.
		IabHelper.scheduleAutoRepair(app, "Never");
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void bootSetsTheAlarmsAgainOnlyFromASavedRepeat() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		// With no repeat value saved, boot schedules nothing.
		assertTrue(alarms().isEmpty());

		prefs.edit().putString("pref_key_repeat_list", "Daily").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(7, alarms().size());
	}
}
