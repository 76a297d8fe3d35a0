/*
 * When the repeat choice changes, updates the screen's summary and day checkboxes and reschedules
 * auto repair with the new value.
 */
package com.belsaza.pro;

import android.preference.Preference;

import com.billing.util.IabHelper;

final class RepeatChangeListener implements Preference.OnPreferenceChangeListener {
	private RepeatPreference activity;
	
	RepeatChangeListener(RepeatPreference activity)
	{
		this.activity = activity;
	}
	
	public final boolean onPreferenceChange(Preference changedPref, Object newValue) {
		String repeat = (String)newValue;
		
		activity.setRepeatSummary(repeat);
		IabHelper.scheduleAutoRepair(this.activity, repeat);
		// Returning true lets the preference store the new value.
		return true;
	}
}
