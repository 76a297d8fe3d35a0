/*
 * Home screen widget plus the service that runs a repair. onUpdate gives every widget instance a
 * button that opens CheckProUser with the "widget" extra set. Once the pro check succeeds,
 * UpdateService is started and decides whether to begin the UpdateHandler cycle. The service owns
 * the single progress notification that the handler replaces at each stage. runShellCommand is the
 * static helper the handler uses to run the root airplane mode commands.
 */
package com.belsaza.pro;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.belsaza.SignalFixActivity;
import com.belsaza.root.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every instance gets the same layout and the same click target, so the loop does
        // identical work for each id.
        for (int widgetId : appWidgetIds) {
            // Create an Intent to launch CheckProUser
            Intent intent = new Intent(context, CheckProUser.class);
            intent.putExtra("widget", true);
            // Use the Intent to set the onClickListener,
            // using the activity helper on PendingIntent
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            SignalFixActivity.logDebug();
            
            // Get the layout for the App Widget and attach an on-click listener
            // to the button
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            views.setOnClickPendingIntent(R.id.widget_boost, pendingIntent);

            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    public static class UpdateService extends Service {
        /**
         * LED blink pattern for the notification: 300 ms on, then 1000 ms off.
         */
        private static final int        NOTIFICATION_ON_TIME_MS  = 300;
        private static final int        NOTIFICATION_OFF_TIME_MS = 1000;

        /**
         * Set from each start intent; UpdateHandler reads it at the finished stage to decide
         * whether to remove the notification.
         */
        boolean                         widgetLaunch = false;

        /**
         * Built during field initialization, so the handler binds to the looper of the thread that
         * constructs the service.
         */
        private Handler                 mHandler     = new UpdateHandler(this);

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            SignalFixActivity.logDebug();

            if (intent != null) {
                widgetLaunch = intent.getBooleanExtra("widget", false);
                // A non-widget start runs the cycle only when no call is in progress and no data
                // is moving; otherwise it shows the netcomms notice, which also stops the service.
                if (!widgetLaunch) {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE
                            && telephonyManager.getDataActivity() == TelephonyManager.DATA_ACTIVITY_NONE) {
                        mHandler.sendEmptyMessage(UpdateHandler.MSG_STOP);
                    }
                    else {
                        showNotification(R.string.netcomms);
                    }
                } else {
                    SignalFixActivity.logDebug();
                    // Widget starts skip the call and data check and always begin the cycle.
                    mHandler.sendEmptyMessage(UpdateHandler.MSG_STOP);
                }
            } else {
                SignalFixActivity.logDebug();
                // A restart under START_STICKY delivers a null intent, so such a restart also
                // begins a cycle and leaves widgetLaunch at its current value.
                mHandler.sendEmptyMessage(UpdateHandler.MSG_STOP);
            }
            // START_STICKY asks the system to recreate the service if its process is killed while
            // the service is started.
            return Service.START_STICKY;
        }

        @Override
        public void onCreate() {
            SignalFixActivity.logDebug();
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            SignalFixActivity.logDebug();
            super.onDestroy();

            SignalFixActivity.logDebug();
        }


        @Override
        public IBinder onBind(Intent intent) {
            // Binding is not supported; returning null gives clients no interface.
            return null;
        }

        /*
         * Shows the repair progress notification with the given text
         */
        void showNotification(int text_id) {
            String text = getString(text_id);
            Notification notification = new Notification(R.drawable.ic_launcher, text,
                    System.currentTimeMillis());
            // Only the finished notice opens RatePlease when tapped; every other stage gets a
            // PendingIntent around an empty Intent.
            PendingIntent contentIntent = null;
            // The PendingIntent to launch our activity if the user selects this notification
            if (text_id == R.string.finished_title) {
                contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(this,
                        RatePlease.class), 0);
            }
            else {
                contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
            }
            notification.setLatestEventInfo(this, getString(R.string.repair_progress_title), text, contentIntent);
            notification.ledOnMS = NOTIFICATION_ON_TIME_MS;
            notification.ledOffMS = NOTIFICATION_OFF_TIME_MS;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            SharedPreferences sharedPref = getSharedPreferences("prefs", Activity.MODE_PRIVATE);

            // Progress stages are always ongoing. The netcomms and finished notices become
            // dismissable only once the user has rated; for example, finished_title with "rated"
            // still false stays ongoing.
            if ((text_id != R.string.netcomms && text_id != R.string.finished_title)
                    || !sharedPref.getBoolean("rated", false)) {
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
            }

            // Send the notification.
            // The adView id serves as the notification id; it is used later
            // to cancel.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Because the id is fixed, each stage replaces the previous notification instead of
            // adding another.
            notificationManager.notify(R.id.adView, notification);

            // The netcomms notice means the cycle was skipped, so the service stops right after
            // showing it.
            if (text_id == R.string.netcomms)
                stopSelf();
        }

        /*
         * Runs a shell command and reports whether it produced any output
         */
        static boolean runShellCommand(String cmd) {
            // Stays false when the command prints nothing or when an IOException or
            // InterruptedException is caught.
            boolean result = false;
            try {
                Process process = Runtime.getRuntime().exec(cmd);
                // Stdout is read only after the process has exited.
                process.waitFor();
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                while ((line = in.readLine()) != null) {
                    // Any single line of output makes the result true; the text of the line is not
                    // kept.
                    result = true;
                    SignalFixActivity.logDebug();
                }
                in.close();
                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // UpdateHandler ignores this result, so a failed command does not change the flow of
            // the cycle.
            return result;
        }
    }
}
