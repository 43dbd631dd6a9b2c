package com.mirebex.ieatwell.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mirebex.ieatwell.app.Activity.Main;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the app's preferences, the main looper, and Main as the app starts it.
 */
final class TestSupport {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Main startMain(Intent intent) {
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        idle();
        return main;
    }
}
