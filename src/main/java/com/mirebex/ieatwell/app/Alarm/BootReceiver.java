/*
 * Restores all reminder alarms after the device finishes booting by passing the default shared
 * preferences to AppHelpers.scheduleAllAlarms; AlarmHandler.scheduleAlarm enables this receiver.
 */
package com.mirebex.ieatwell.app.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mirebex.ieatwell.app.Util.AppHelpers;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ALARM - ", "ON BootReceiver-->" + intent.getAction() + "g");
        // Any other action is logged and ignored.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            //Schedule alarms
            AppHelpers.scheduleAllAlarms(context,mPrefs);
        }
    }
}
