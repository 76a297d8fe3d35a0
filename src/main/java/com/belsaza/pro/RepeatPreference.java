/*
 * Screen for the repeat choice and seven weekday checkboxes. onCreate loads the XML and looks up
 * each entry. onResume attaches the change listener and applies the stored choice through
 * setRepeatSummary, which RepeatChangeListener also calls on each change. As a result, the day
 * boxes are enabled only while the choice contains the localized "daily" text. All seven boxes
 * share one click listener that reschedules auto repair.
 */
package com.belsaza.pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.belsaza.root.R;

public class RepeatPreference extends PreferenceActivity {
	
	SharedPreferences			prefs 					= null;
	private Preference 			repeatListPref			= null;
	private CheckBoxPreference  mondayPref				= null;
	private CheckBoxPreference  tuesdayPref				= null;
	private CheckBoxPreference  wednesdayPref			= null;
	private CheckBoxPreference  thursdayPref			= null;
	private CheckBoxPreference  fridayPref				= null;
	private CheckBoxPreference  saturdayPref			= null;
	private CheckBoxPreference  sundayPref				= null;
	private		Preference.OnPreferenceClickListener clickListener	= new RepeatClickListener(this);

	/**
	 * Shows the value as the list summary and switches all seven day boxes together. It needs
	 * onCreate to have run, because every field starts null.
	 */
	final void setRepeatSummary(String value) {
		repeatListPref.setSummary(value);
		// This is a substring test, so any value that includes the daily text, not only an exact
		// match, enables the boxes; any other value disables all seven.
		boolean enable = value.contains(getString(R.string.daily));
		mondayPref.setEnabled(enable);
		tuesdayPref.setEnabled(enable);
		wednesdayPref.setEnabled(enable);
		thursdayPref.setEnabled(enable);
		fridayPref.setEnabled(enable);
		saturdayPref.setEnabled(enable);
		sundayPref.setEnabled(enable);
	}

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		addPreferencesFromResource(R.xml.repeat_preference);

		prefs				= PreferenceManager.getDefaultSharedPreferences(this);
		repeatListPref		= findPreference("pref_key_repeat_list");
		// Each cast expects its key to map to a CheckBoxPreference in the XML; a key that finds
		// nothing leaves the field null, and the listener call then throws.
		mondayPref			= (CheckBoxPreference) findPreference("pref_key_monday_cb");
		mondayPref.setOnPreferenceClickListener(this.clickListener);
		tuesdayPref			= (CheckBoxPreference) findPreference("pref_key_tuesday_cb");
		tuesdayPref.setOnPreferenceClickListener(this.clickListener);
		wednesdayPref		= (CheckBoxPreference) findPreference("pref_key_wednesday_cb");
		wednesdayPref.setOnPreferenceClickListener(this.clickListener);
		thursdayPref		= (CheckBoxPreference) findPreference("pref_key_thursday_cb");
		thursdayPref.setOnPreferenceClickListener(this.clickListener);
		fridayPref			= (CheckBoxPreference) findPreference("pref_key_friday_cb");
		fridayPref.setOnPreferenceClickListener(this.clickListener);
		saturdayPref		= (CheckBoxPreference) findPreference("pref_key_saturday_cb");
		saturdayPref.setOnPreferenceClickListener(this.clickListener);
		sundayPref			= (CheckBoxPreference) findPreference("pref_key_sunday_cb");
		sundayPref.setOnPreferenceClickListener(this.clickListener);
		
	}
	
	public void onResume() {
		super.onResume();

		// Attached on every resume; each call replaces the previous listener with a new one.
		repeatListPref.setOnPreferenceChangeListener(new RepeatChangeListener(this));
		
		// Falls back to the "never" string when nothing is stored, the same default that
		// AutoRepair and the listeners use.
		String repeat = prefs.getString("pref_key_repeat_list", getString(R.string.never));
		setRepeatSummary(repeat);
	}
}
