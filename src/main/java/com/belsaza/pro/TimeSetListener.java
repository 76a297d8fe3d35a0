/*
 * Stores a picked time, reschedules auto repair and updates the time summary on the AutoRepair
 * screen.
 */
package com.belsaza.pro;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TimePicker;

import com.billing.util.IabHelper;
import com.belsaza.SignalFixActivity;
import com.belsaza.root.R;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private AutoRepair repair;
	
	TimeSetListener(AutoRepair repair)
	{
		this.repair = repair;
	}
	
	public final void onTimeSet(TimePicker view, int hour, int min) {
		// Pads both parts to two digits: hour 9 and minute 5 give "09:05", while 14 and 30 give
		// "14:30".
		String time = 	(hour < 10 ? "0" : "") + hour + ":" +
						(min < 10 ? "0" : "") + min;

		SignalFixActivity.logDebug();
		
		SharedPreferences.Editor prefEd = repair.prefs.edit();
		prefEd.putString("pref_key_time", time); 
		prefEd.putInt("pref_key_hour_of_day", hour);
		prefEd.putInt("pref_key_minute", min);
		// The hour and minute are also stored as separate ints alongside the text, and all three
		// are committed synchronously before rescheduling.
		prefEd.commit();

		/*
		 * Reschedule with the current repeat setting
		 */
		IabHelper.scheduleAutoRepair(this.repair,
				repair.prefs.getString("pref_key_repeat_list", repair.getString(R.string.never)));
		repair.timePref.setSummary(time);
	}

}
