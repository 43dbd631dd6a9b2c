/*
 * Holds the steps the tests share: the Robolectric application's default preferences, running the
 * main looper, storing a meal through FoodDatabase, and starting Main. Every start of Main first
 * sets the framework clock to the real time. It then builds and sets up the activity and runs the
 * looper, so callers get Main after its posted work is done. The no-argument start also writes the
 * not-first-run flag before building.
 */
package com.mirebex.ieatwell.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.FoodItem;
import com.mirebex.ieatwell.app.database.FoodDatabase;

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

    /**
     * Starts Main as a later launch does (not the first run).
     */
    static Main startMain() {
        prefs().edit().putBoolean("isFirstTime", false).commit();
        return startMain(new Intent(RuntimeEnvironment.getApplication(), Main.class));
    }

    /**
     * Saves a meal of the first type, without photo, dated daysFromToday (negative: earlier).
     */
    static FoodItem saveMeal(String name, int score, int daysFromToday) {
        FoodItem meal = new FoodItem();
        meal.grams = 1;
        meal.name = name;
        // The score goes into the calories field; RewardsTest passes 7 or 8 here for each good
        // day.
        meal.calories = score;
        meal.unit = "";
        meal.date = AppHelpers.dateAfterDays(daysFromToday);
        new FoodDatabase(RuntimeEnvironment.getApplication()).saveFoodItem(meal);
        return meal;
    }

    /**
     * Starts Main from the intent the app hands on, with the framework's clock (which Robolectric
     * starts at a fixed time) set to the real time the app's own dates use.
     */
    static Main startMain(Intent intent) {
        // This is set before the activity is built, so whatever Main works out at creation already
        // sees today's date, matching the dates saveMeal stores.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        // Dialogs and other work Main posts during setup only happen once the looper runs.
        idle();
        return main;
    }
}
