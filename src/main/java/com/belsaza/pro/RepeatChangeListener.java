package com.belsaza.pro;

import android.preference.Preference;

import com.billing.util.IabHelper;

final class RepeatChangeListener implements Preference.OnPreferenceChangeListener {
	private RepeatPreference preference;
	
	RepeatChangeListener(RepeatPreference r)
	{
		this.preference = r;
	}
	
	public final boolean onPreferenceChange(Preference changedPref, Object newValue) {
		// Schedules with the new value because the stored one is not yet updated here.
		String day = (String)newValue;
		
		preference.setRepeatSummary(day);
		IabHelper.scheduleAutoRepair(this.preference, day);
		// Returning true lets the new value be saved.
		return true;
	}
}
