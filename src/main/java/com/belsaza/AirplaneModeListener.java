package com.belsaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AirplaneModeListener extends BroadcastReceiver {
	private SignalFixActivity activity;

	AirplaneModeListener(SignalFixActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * A broadcast without the state extra counts as airplane mode on and shows nothing.
	 */
	public final void onReceive(Context context, Intent intent)
	{
		// State false is the radio coming back during the repair cycle.
		if (!intent.getBooleanExtra("state", true))
			this.activity.showFinished();
	}
}
