/*
 * Routes clicks on the auto repair screen by preference key: the time entry opens a cancelable
 * 12-hour time picker starting at 0:00, and the repeat entry starts RepeatPreference.
 */
package com.belsaza.pro;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.preference.Preference;

final class AutoRepairClickListener implements Preference.OnPreferenceClickListener {
	private AutoRepair repair;
	
	AutoRepairClickListener(AutoRepair repair)
	{
		this.repair = repair;
	}
	
	public final boolean onPreferenceClick(Preference preference)
	{
		if (preference.getKey().contains("pref_key_time")) {
			TimePickerDialog dialog = new TimePickerDialog(this.repair, 
					repair.timeSetListener, 0, 0, false);
			dialog.setCancelable(true);
			dialog.show();
		} 
		else if (preference.getKey().contains("pref_key_repeat")) {
			this.repair.startActivity(new Intent(this.repair, RepeatPreference.class));	
		}
		// Returning false leaves the click unconsumed, so the preference's default click handling
		// still runs.
		return false;
	}
}
