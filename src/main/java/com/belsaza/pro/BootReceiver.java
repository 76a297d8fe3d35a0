/*
 * On any broadcast it receives, reschedules auto repair from the stored repeat choice; nothing is
 * scheduled when no repeat value has ever been saved.
 */
package com.belsaza.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.billing.util.IabHelper;

public class BootReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        String repeat = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_repeat_list", null);
        if (repeat != null)
            IabHelper.scheduleAutoRepair(context, repeat);
    }
}
