package com.mirebex.ieatwell.app.Alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.w;
import android.util.Log;

import com.mirebex.ieatwell.app.Activity.AddFood;
import com.mirebex.ieatwell.app.R;

/**
 * Posts the reminder notification for one alarm and opens AddFood when it is tapped.
 */
public class AlarmService extends IntentService {

    public AlarmService(){
        super("AlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String tempTitle = intent.getStringExtra("ALARM_TITLE");
        String tempDescription = intent.getStringExtra("ALARM_DESCRIPTION");
        int tempId = intent.getIntExtra("ALARM_ID", 0);
        Log.d("ALARMA", "AlarmService " + tempId);

        long timeNow = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // tempId is both the tap intent's request code and the notification id. Each reminder
        // therefore replaces only its own earlier notification, and one does not reuse another's
        // tap intent.
        Intent resultIntent = new Intent(this, AddFood.class);

        //Select which activity to launch after clicking the notification
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, tempId, resultIntent, 0);

        //Set notification preferences
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Uri notificationSound = Uri.parse(mPrefs.getString("notification_sound", ""));
        boolean notificationVibration = mPrefs.getBoolean("notification_vibrate", false);

        //Build the notification
        w.c mBuilder = new w.c(this, (byte) 0)
                .a(R.mipmap.ic_launcher_mono)
                .a(tempTitle)
                .b(tempDescription);

        //Add the notification sound
        mBuilder.M.sound = notificationSound;
        //Set the sound stream
        mBuilder.M.audioStreamType = Notification.STREAM_DEFAULT;

        mBuilder = mBuilder.a().a(timeNow);
        mBuilder.d = resultPendingIntent;

        //Set the notification lights
        mBuilder.M.ledARGB = 8;
        mBuilder.M.ledOnMS = 5;
        mBuilder.M.ledOffMS = 10;
        // The lights flag is set only when both the on and off durations are nonzero. With 5 and
        // 10 it is always set.
        boolean showLights = mBuilder.M.ledOnMS != 0 && mBuilder.M.ledOffMS != 0;
        mBuilder.M.flags = mBuilder.M.flags & ~Notification.FLAG_SHOW_LIGHTS | (showLights ? Notification.FLAG_SHOW_LIGHTS : 0);

        // The vibration pattern alternates wait and vibrate times in milliseconds, starting with a
        // wait: 1 s off, 1 s on, 1 s off, 1 s on, 1 s off.
        if(notificationVibration)
            mBuilder.M.vibrate = new long[] {1000, 1000, 1000, 1000, 1000};

        notificationManager.notify(tempId, mBuilder.b());

        //Signal the receiver that the intent has been handled
        AlarmHandler.a(intent);
    }
}
