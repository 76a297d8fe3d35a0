/*
 * Stand-in for the in-app billing helper library. Billing is not rebuilt: setup succeeds, nothing is
 * owned and a purchase flow fails with billing unavailable. Only a test's own call on setOwned or
 * letPurchasesThrough changes that.
 *
 * scheduleAutoRepair is not billing: it is the app's own scheduling, which the app calls on this
 * class, and it does not touch the paid state.
 */
package com.billing.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belsaza.pro.CheckProUser;
import com.belsaza.root.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	/** Weekdays in Calendar order: index + 1 is Calendar.SUNDAY ... Calendar.SATURDAY. */
	private static final String[] DAYS = { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday" };

	private static final Set<String> owned = new HashSet<String>();
	private static boolean purchasesGoThrough = false;

	/** Sku, request code and payload of the last purchase flow launched, for a test to read. */
	public static String lastPurchaseFlow = null;

	/** Test hook: makes the sku owned; null owns nothing again. */
	public static void setOwned(String sku) {
		if (sku == null)
			owned.clear();
		else
			owned.add(sku);
	}

	/** Test hook: lets purchase flows succeed, each making its sku owned. */
	public static void letPurchasesThrough(boolean through) {
		purchasesGoThrough = through;
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Calls back at once, unlike the library, which binds the billing service first and
		// answers later.
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(OnInventoryQueryListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."),
				new Inventory(owned));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		lastPurchaseFlow = sku + " " + requestCode + " " + payload;
		// The result is reported right here; the library reports it only from
		// handleActivityResult.
		if (!purchasesGoThrough) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing unavailable"), null);
			return;
		}
		owned.add(sku);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchased."),
				new Purchase(sku, payload));
	}

	/**
	 * Sets a weekly alarm for each checked weekday at the saved time when the repeat value is daily,
	 * and cancels the alarm of every other day; each alarm starts the pro check.
	 */
	public static void scheduleAutoRepair(Context context, String repeat) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		boolean daily = repeat.contains(context.getString(R.string.daily));

		for (int day = 0; day < DAYS.length; day++) {
			Intent repair = new Intent(context, CheckProUser.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pending = PendingIntent.getActivity(context, day, repair, 0);
			if (daily && prefs.getBoolean("pref_key_" + DAYS[day] + "_cb", true)) {
				Calendar at = Calendar.getInstance();
				long now = at.getTimeInMillis();
				at.set(Calendar.DAY_OF_WEEK, day + 1);
				at.set(Calendar.HOUR_OF_DAY, prefs.getInt("pref_key_hour_of_day", 0));
				at.set(Calendar.MINUTE, prefs.getInt("pref_key_minute", 0));
				at.set(Calendar.SECOND, 0);
				at.set(Calendar.MILLISECOND, 0);
				if (at.getTimeInMillis() <= now)
					at.add(Calendar.DAY_OF_MONTH, 7);
				alarms.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), 7 * AlarmManager.INTERVAL_DAY, pending);
			} else {
				alarms.cancel(pending);
			}
		}
	}
}
