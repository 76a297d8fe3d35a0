/*
 * On any weekday checkbox click, reschedules auto repair with the stored repeat choice, or with
 * the "never" string when none is stored.
 */
package com.belsaza.pro;

import android.preference.Preference;

import com.billing.util.IabHelper;
import com.belsaza.SignalFixActivity;
import com.belsaza.root.R;

final class RepeatClickListener implements Preference.OnPreferenceClickListener {
	private RepeatPreference activity;
	
	RepeatClickListener(RepeatPreference activity)
	{
		this.activity = activity;
	}	
	
	public final boolean onPreferenceClick(Preference preference) {
		SignalFixActivity.logDebug();
		// The repeat choice is read fresh on every click, so the schedule follows the most
		// recently saved value.
		IabHelper.scheduleAutoRepair(this.activity, this.activity.prefs.getString("pref_key_repeat_list", this.activity.getString(R.string.never)));
		return true;
	}
}
