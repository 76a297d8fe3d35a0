/*
 * Settings screen for the auto repair time and repeat choice, built from an XML preference
 * resource. Both entries share one click listener, which picks its action by key. onResume
 * refreshes each summary from the default shared preferences and falls back to string resources
 * when nothing has been stored yet.
 */
package com.belsaza.pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.belsaza.root.R;

public class AutoRepair extends PreferenceActivity {

	SharedPreferences			prefs 					= null;
	Preference					timePref 				= null;
	private Preference 			repeatPref 				= null;
	/**
	 * Built during field initialization; the listener reads timeSetListener only on a click, which
	 * comes after onCreate has set it.
	 */
	private Preference.OnPreferenceClickListener clickListener		= new AutoRepairClickListener(this);
	TimeSetListener timeSetListener;
	
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		addPreferencesFromResource(R.xml.auto_repair_preference);
		timeSetListener = new TimeSetListener(this);

		prefs			= PreferenceManager.getDefaultSharedPreferences(this);
		
		timePref		= findPreference("pref_key_time");
		timePref.setOnPreferenceClickListener(clickListener);
		
		repeatPref		= findPreference("pref_key_repeat");
		repeatPref.setOnPreferenceClickListener(clickListener);
	}
	
	public void onResume() {
		super.onResume();
		
		// Shows the "HH:MM" text that TimeSetListener writes under this key.
		timePref.setSummary(prefs.getString("pref_key_time", getString(R.string.pref_summary_time)));
		// Reads "pref_key_repeat_list", the key that RepeatPreference edits, rather than
		// "pref_key_repeat".
		repeatPref.setSummary(prefs.getString("pref_key_repeat_list", getString(R.string.never)));
	}
}
