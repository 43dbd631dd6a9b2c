/*
 * Preference screen built from R.xml.settings that adds three behaviours: a confirmed restore from
 * backup, a language change that restarts Main, and alarm updates whenever a reminder time is
 * written. The change listener is registered only between onResume and onPause, so preference
 * writes made while the tab is paused do not reschedule alarms. On the first run onCreate opens
 * the weight-goal dialog at once.
 */
package com.mirebex.ieatwell.app.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Activity.RestoreClickListener;
import com.mirebex.ieatwell.app.Alarm.AlarmHandler;
import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;
import com.mirebex.ieatwell.app.Preferences.WeightGoal;
import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Util.AppHelpers;

/**
 * Settings tab: weight goal, reminder times and their sound, language, app sound and restore from
 * the backup.
 */
public final class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        // Setting an empty bundle means getArguments never returns null for this fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        findPreference("restore_backup").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.restore_data)
                        .setMessage(R.string.restore_sure)
                        .setPositiveButton(R.string.yes, new RestoreClickListener((Main) getActivity(), getActivity()))
                        .setNegativeButton(R.string.no, null)
                        .show();
                // Returning true marks the click as handled.
                return true;
            }
        });

        // Only a language picked here restarts Main; a restore that writes one restarts Main itself.
        findPreference("language").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                PreferenceHelper.setLanguage(getActivity(), (String) newValue);
                // A new Main lays out its tabs and texts in the new language.
                getActivity().finish();
                startActivity(new Intent(getActivity(), Main.class));
                // Returning true also lets the preference store the new value.
                return true;
            }
        });

        // On the first run the weight goal is asked for at once; closing the dialog clears the flag.
        if (PreferenceHelper.isFirstTime(getActivity())) {
            ((WeightGoal) findPreference("weight_goal")).triggerClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every key with this prefix is a reminder time, and only the changed one is rescheduled
        // from its new value.
        if (key.startsWith("notifications_time_")) {
            AppHelpers.scheduleAlarmForPref(getActivity(), sharedPreferences, key);
        } else if (key.equals("enable_notifications") && !sharedPreferences.getBoolean(key, true)) {
            // Reminders off: those already showing go too; the alarms keep their schedule.
            AlarmHandler.cancelNotifications(getActivity());
        }
    }
}
