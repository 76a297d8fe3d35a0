/*
 * Message-driven sequence that turns airplane mode on and then off, updates the notification at
 * each stage and stops the service at the end. Each state posts the next as a delayed message, so
 * a single STOP message runs the whole chain. Above API 16, the switch runs root helper files from
 * the app's files directory; on older releases, it writes the system setting directly. Both paths
 * then broadcast ACTION_AIRPLANE_MODE_CHANGED. Exceptions other than SecurityException are caught
 * and ignored, which ends the chain at the failing state.
 */
package com.belsaza.pro;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.belsaza.SignalFixActivity;
import com.belsaza.pro.WidgetProvider.UpdateService;
import com.belsaza.root.R;

/**
 * Drives the repair cycle: STOP (airplane on) waits 10 s, START (airplane off) waits 1 s,
 * CONFIGURE_WIRELESS waits 10 s, then FINISHED; about 21 s overall.
 */
final class UpdateHandler extends Handler {

	/**
	 * The codes only identify messages; the cycle runs them in the order 0, 1, 3, 2.
	 */
	static final int MSG_STOP		= 0;
	static final int MSG_START		= 1;
	static final int MSG_FINISHED	= 2;
	static final int MSG_CONFIGURE_WIRELESS	= 3;
    
	/**
	 * Supplies notifications, the Context, the widgetLaunch flag and stopSelf.
	 */
	private UpdateService service;
    UpdateHandler(UpdateService service)
    {
        this.service = service;
    }

    public final void handleMessage(Message msg) {
	      try {
	          switch (msg.what){  
	              case MSG_STOP :
	            	  {
		            	  SignalFixActivity.logDebug();
		            	  service.showNotification(R.string.stopping);		            	  
		            	  // true means airplane mode on: the setting is written as 1, and the
		            	  // broadcast carries state true.
		            	  boolean status = true;
						// SDK_INT > 16 selects API 17 and later.
						if (Build.VERSION.SDK_INT > 16) {
		            		  /*
		            		   * Above API 16 airplane mode is switched through
		            		   * the root helper
		            		   */
							// The "on" helper is run through su; its result is ignored.
							UpdateService.runShellCommand("su -c " + this.service.getFilesDir().getPath() + "/assets/on");
		            	  } else {
		            		  /*
		            		   * Standard Android Code
		            		   */
		            		  Settings.System.putInt(this.service.getContentResolver(), 
		            				 Settings.System.AIRPLANE_MODE_ON,
		            				 status ? 1 : 0);
		            	  }
		            	  // Broadcast after either switching path, carrying the same state flag.
		            	  Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		            	  intent.putExtra("state", status);
		            	  this.service.sendBroadcast(intent);
		            	  // Posts START ten seconds later, which keeps airplane mode on for that
		            	  // time.
		            	  sendMessageDelayed(obtainMessage(MSG_START), 10000);
		            	  break;
	            	  }

	              case MSG_START:
	            	  {
		            	  SignalFixActivity.logDebug();
		            	  
		            	  // false turns airplane mode off: the setting is written as 0, and the
		            	  // broadcast carries state false.
		            	  boolean status = false;
		            	  
						if (Build.VERSION.SDK_INT > 16) {
		            		  /*
		            		   * Above API 16 airplane mode is switched through
		            		   * the root helper
		            		   */
							UpdateService.runShellCommand("su -c " + this.service.getFilesDir().getPath() + "/assets/off");
		            	  } else {
		            		  /*
		            		   * Standard Android Code
		            		   */
		            		  Settings.System.putInt(this.service.getContentResolver(), 
			            			 Settings.System.AIRPLANE_MODE_ON,
			            			 status ? 1 : 0);
		            	  }
		            	  Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		            	  intent.putExtra("state", status);
		            	  this.service.sendBroadcast(intent);
		            	  // Here the notification follows the switch, whereas STOP shows its
		            	  // notification before switching.
		            	  this.service.showNotification(R.string.starting);
		            	  sendMessageDelayed(obtainMessage(MSG_CONFIGURE_WIRELESS), 1000);
		            	  break;
	            	  }

	                case MSG_CONFIGURE_WIRELESS:
	                	// This stage switches nothing; it only notifies and then waits 10 s before
	                	// FINISHED.
	                	service.showNotification(R.string.configure_wireless);

	                	sendMessageDelayed(obtainMessage(MSG_FINISHED), 10000);
	                    break;
	                    
	                case MSG_FINISHED:
	                	service.showNotification(R.string.finished_title);
	                	
	                	// Only widget-launched runs remove the finished notification here; other
	                	// runs keep it, so tapping it can open RatePlease.
	                	if (service.widgetLaunch) {
		                	NotificationManager notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
		        			notificationManager.cancel(R.id.adView);
	                	}
	                	service.stopSelf();
	                	break;
	                // An unknown code is only logged and schedules nothing, which ends the chain.
	                default:
	                    SignalFixActivity.logDebug();
	                    break;
	          }
	      } catch (SecurityException e) {
				// A denied STOP still runs START, so airplane mode is switched back off.
				if (msg.what == MSG_STOP) {
					sendMessageDelayed(obtainMessage(MSG_START), 10000);
				} else {
					// A SecurityException in any state other than STOP jumps straight to the
					// finished notification and stops the service, skipping the remaining stages.
					service.showNotification(R.string.finished_title);
					service.stopSelf();
				}
	      } catch (Exception e) {
	      } 
	}
}
