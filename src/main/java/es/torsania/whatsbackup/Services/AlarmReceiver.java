package es.torsania.whatsbackup.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.b.l;

import java.util.Calendar;

/**
 * This receiver starts WhatsBackupService on each alarm. It also schedules or cancels the
 * repeating alarm and toggles BootReceiver along with it.
 */
public class AlarmReceiver extends l {

    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Start WhatsBackupService to handle the alarm.
        Intent startService = new Intent(context, WhatsBackupService.class);
        a(context, startService);
    }

    public void scheduleAlarm(Context context) {
        // get a reference to the preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 means daily, 1 weekly and 2 every 27 days. Any other value schedules nothing but still
        // enables the boot receiver.
        int syncFrequency = preferences.getInt("prefSyncFrequency", 0);

        // get a reference to the AlarmManager
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // to be used to launch an intent in the future
        Intent receiverIntent = new Intent(context, AlarmReceiver.class);
        // schedule and cancel both build this intent with request code 0, so they refer to the
        // same PendingIntent. That match is what lets cancel remove the alarm.
        alarmIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The time to use as the absolute time for the alarm. Here we use the current time.
        Calendar now = Calendar.getInstance();
        // Only the hour and minute are changed below. Seconds and milliseconds keep their current
        // values, and once 6:30 has passed today the date moves to tomorrow.
        now.setTimeInMillis(System.currentTimeMillis());
        if (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= 6 * 60 + 30) {
            now.add(Calendar.DAY_OF_MONTH, 1);
        }

        // set the time for the alarm
        switch (syncFrequency) {
            case 0:
                // sync diariamente a las 6:30
                now.set(Calendar.HOUR_OF_DAY, 6);
                now.set(Calendar.MINUTE, 30);
                // An inexact repeating alarm lets the system shift delivery to batch it with other
                // alarms, so runs drift from 6:30.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
                break;
            case 1:
                // sync semanalmente a las 6:30
                now.set(Calendar.HOUR_OF_DAY, 6);
                now.set(Calendar.MINUTE, 30);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmIntent);
                break;
            case 2:
                // 27 days is 27 × 86,400,000 = 2,332,800,000 ms. That is above the int range, so
                // the value stays long.
                final  long dreceiver= AlarmManager.INTERVAL_DAY * 27;
                // sync cada 27 días a las 6:30
                now.set(Calendar.HOUR_OF_DAY, 6);
                now.set(Calendar.MINUTE, 30);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(),dreceiver, alarmIntent);
                break;
            default:
                break;
        }
        // enable the bootreceiver
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Alarms do not survive a reboot. The boot receiver is enabled only while an alarm is
        // scheduled, and DONT_KILL_APP keeps the app process running.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void cancelAlarm(Context context) {
        // get a reference to the AlarmManager
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // to be used to launch an intent in the future
        Intent receiverIntent = new Intent(context, AlarmReceiver.class);
        // This must match the PendingIntent built in scheduleAlarm, or cancel removes nothing.
        alarmIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // remove the existing alarm
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent);
        }

        // disable the bootreceiver
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // The boot receiver is disabled so it stops receiving boot broadcasts while no alarm is
        // set.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
