/*
 * Reads and writes the app's default shared preferences (user profile, UI language, counters and
 * notification settings). It also moves them, together with the food and weight tables, into and
 * out of a 25-slot Object array for backup and restore. backupSettings and restoreSettings share
 * one fixed slot layout, so a slot moved in one must move in the other. saveWeightSettings stores
 * the profile form and also records today's weight in the database. Defaults are repeated across
 * methods (weight 65, unit "Kg", gender "M", age 20, activity 1, language "en_EN") and must stay
 * in step.
 */
package com.mirebex.ieatwell.app.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.WeightEntry;
import com.mirebex.ieatwell.app.database.FoodDatabase;

import java.text.ParseException;
import java.util.Locale;

public final class PreferenceHelper {

    /**
     * Builds a UserProfile from stored keys, falling back to the same defaults that backupSettings
     * uses for a key that has never been written.
     */
    public static UserProfile loadUserSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        UserProfile profile = UserProfile.create();
        profile.name = prefs.getString("user_name", "");
        profile.gender = prefs.getString("user_gender", "M");
        profile.weightUnit = prefs.getString("user_weight_unit", "Kg");
        profile.age = prefs.getInt("user_age", 20);
        profile.weight = prefs.getFloat("user_weight", 65);
        profile.weightGoal = prefs.getFloat("user_weight_goal", 65);
        profile.activityLevel = prefs.getInt("user_activity", 1);

        return profile;

    }

    public static void setLanguage(Context context, String language) {

        // An empty language leaves both the stored value and the current configuration untouched.
        if (!"".equals(language)) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            SharedPreferences.Editor e = prefs.edit();
            e.putString("language", language);
            // commit writes synchronously, so the language is stored before the locale below is
            // applied.
            e.commit();

            Configuration config = new Configuration();
            Locale locale;

            Log.d("IDIOMA", language);

            // "zh_tw" in any letter case maps to the traditional Chinese constant. Any other code
            // is passed whole as the language argument, so a value such as "en_EN" is not split
            // into a language and a country.
            if (language.toLowerCase().equals("zh_tw"))
                locale = Locale.TRADITIONAL_CHINESE;
            else
                locale = new Locale(language);

            // Changes the process-wide default locale, which getDefaultLocale later reads as its
            // fallback.
            Locale.setDefault(locale);
            config.locale = locale;

            context.getResources().updateConfiguration(config, null);

        }
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(key, value);
        e.commit();
    }

    /**
     * Spinner positions index into parallel value arrays, so each resource array must list its
     * values in the same order as its spinner's entries.
     */
    public static void saveWeightSettings(View view) {

        EditText weight = (EditText) view.findViewById(R.id.weight);
        EditText weightGoal = (EditText) view.findViewById(R.id.weight_goal);

        Spinner gender = (Spinner)view.findViewById(R.id.gender);
        Spinner unit = (Spinner) view.findViewById(R.id.weight_unit);
        Spinner activity = (Spinner) view.findViewById(R.id.activity_level);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        SharedPreferences.Editor e = prefs.edit();

        // If either number fails to parse, both weights are reset to 65. For example, weight "70"
        // with an empty goal stores 65 for both. The "Kg" written here is replaced below by the
        // spinner's unit.
        try {
            e.putFloat("user_weight", Float.parseFloat(weight.getText().toString()));
            e.putFloat("user_weight_goal", Float.parseFloat(weightGoal.getText().toString()));
        } catch (NumberFormatException ex) {
            e.putFloat("user_weight", 65);
            e.putFloat("user_weight_goal", 65);
            e.putString("user_weight_unit", "Kg");
        }

        e.putString("user_gender", view.getResources().getStringArray(R.array.gender_values)[gender.getSelectedItemPosition()]);
        e.putString("user_weight_unit", view.getResources().getStringArray(R.array.weight_unit_values)[unit.getSelectedItemPosition()]);
        e.putInt("user_activity", view.getResources().getIntArray(R.array.activity_level_values)[activity.getSelectedItemPosition()]);
        e.commit();

        //also record this weight in the weight table
        FoodDatabase myDB = new FoodDatabase(view.getContext());
        // Looks up today's weight record and fills it from the same form fields before saving it.
        WeightEntry w = myDB.getWeightRecord(AppHelpers.dateAfterDays(0));

        double weightValue;
        try {
            // Parsed again as a double because the record holds a double rather than the float
            // kept in preferences.
            weightValue = Double.parseDouble(weight.getText().toString());
        } catch (NumberFormatException ex) {
            //same fallback as the stored preference
            weightValue = 65;
        }
        w.weight = weightValue;
        w.unit = view.getResources().getStringArray(R.array.weight_unit_values)[unit.getSelectedItemPosition()];
        // The date is set to today on the record, whatever getWeightRecord returned.
        w.date = AppHelpers.dateAfterDays(0);
        myDB.saveWeight(w);

    }

    /**
     * Expects an array built by backupSettings. Each cast throws ClassCastException if a slot
     * holds another type, for example an int slot holding a Long. A null in a slot cast to a
     * primitive throws NullPointerException.
     */
    public static void restoreSettings(Main main, Object[] data) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(main);
        SharedPreferences.Editor e = p.edit();

        //restore user parameters
        e.putString("user_name", (String) data[0]);
        e.putString("user_gender", (String) data[1]);
        e.putString("user_weight_unit", (String) data[2]);
        e.putInt("user_age", (int) data[3]);
        e.putFloat("user_weight", (Float) data[4]);
        e.putFloat("user_weight_goal", (Float) data[5]);
        e.putInt("user_activity", (int) data[6]);
        e.putBoolean("isFirstTime", (boolean) data[7]);

        //restore user settings
        e.putString("language", (String) data[8]);
        e.putInt("mealAdded", (int) data[9]);
        e.putInt("addWeight", (int) data[10]);
        e.putInt("chartRecords", (int) data[11]);
        e.putInt("chartWeight", (int) data[12]);

        //restore notification settings
        e.putBoolean("enable_notifications", (boolean) data[13]);
        // An empty notification time is skipped, which keeps the value already stored;
        // backupSettings writes "" for a time that was never set.
        if (((String) data[14]).length() > 0)
            e.putString("notifications_time_breakfast", (String) data[14]);
        if (((String) data[15]).length() > 0)
            e.putString("notifications_time_snack", (String) data[15]);
        if (((String) data[16]).length() > 0)
            e.putString("notifications_time_lunch", (String) data[16]);
        if (((String) data[17]).length() > 0)
            e.putString("notifications_time_snack1", (String) data[17]);
        if (((String) data[18]).length() > 0)
            e.putString("notifications_time_snack2", (String) data[18]);
        if (((String) data[19]).length() > 0)
            e.putString("notifications_time_dinner", (String) data[19]);
        e.putString("notification_sound", (String) data[20]);
        e.putBoolean("notification_vibrate", (boolean) data[21]);

        //Restore rewards
        Boolean[] rewards = (Boolean[]) data[22];
        for (int i = 0; i < rewards.length; i++) {
            AppHelpers.putBooleanPreference(main, "reward_" + i, rewards[i].booleanValue());
        }

        //commit shared preferences
        e.commit();

        //restore food table
        Object[][] food = (Object[][]) data[23];
        FoodDatabase foodDB = new FoodDatabase(main);
        try {
            // A ParseException is only printed. The restore goes on to the weight table and the
            // caller is not told.
            foodDB.replaceRecords(food);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        //restore weight table
        Object[][] weight = (Object[][]) data[24];
        FoodDatabase weightDB = new FoodDatabase(main);
        try {
            weightDB.replaceWeights(weight);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Slots 0–7 hold the profile and first-run flag, 8–12 the language and counters, 13–21 the
     * notification settings, 22 the reward flags, and 23 and 24 the exported food and weight
     * tables. Numbers are boxed as Integer, Float and Boolean, which restoreSettings casts back.
     */
    public static Object[] backupSettings(Main main) {

        int j = 0;
        Object[] result = new Object[25];

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(main);

        //backup user parameters
        result[0] = p.getString("user_name", "");
        result[1] = p.getString("user_gender", "M");
        result[2] = p.getString("user_weight_unit", "Kg");
        result[3] = p.getInt("user_age", 20);
        result[4] = p.getFloat("user_weight", 65);
        result[5] = p.getFloat("user_weight_goal", 65);
        result[6] = p.getInt("user_activity", 1);
        result[7] = p.getBoolean("isFirstTime", true);

        //backup user settings
        result[8] = p.getString("language", "en_EN");
        result[9] = p.getInt("mealAdded", 0);
        result[10] = p.getInt("addWeight", 0);
        result[11] = p.getInt("chartRecords", 0);
        result[12] = p.getInt("chartWeight", 0);

        //backup notification settings
        result[13] = p.getBoolean("enable_notifications", true);
        result[14] = p.getString("notifications_time_breakfast", "");
        result[15] = p.getString("notifications_time_snack", "");
        result[16] = p.getString("notifications_time_lunch", "");
        result[17] = p.getString("notifications_time_snack1", "");
        result[18] = p.getString("notifications_time_snack2", "");
        result[19] = p.getString("notifications_time_dinner", "");
        result[20] = p.getString("notification_sound", "");
        result[21] = p.getBoolean("notification_vibrate", true);

        //backup rewards
        int[] rewards = main.getResources().getIntArray(R.array.rewards_days);
        Boolean[] rew = new Boolean[rewards.length];
        for (j = 0; j < rewards.length; j++) {
            rew[j] = new Boolean(AppHelpers.getBooleanPreference(main, "reward_" + j));
        }
        result[22] = rew;

        //backup food and weight tables
        result[23] = new FoodDatabase(main).exportRecords();
        result[24] = new FoodDatabase(main).exportWeights();

        return result;
    }

    /**
     * A key that was never written reads as 0.
     */
    public static int getIntSetting(Context context, String key) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        return p.getInt(key, 0);
    }

    public static boolean isFirstTime(Context context) {
        // Stays true until "isFirstTime" has been stored as false, because a missing key defaults
        // to true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isFirstTime", true);

    }

    public static String getLanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("language", "en_EN");
    }

    public static Locale getLocale(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Differs from getDefaultLocale only in the fallback used when no language is stored. Here
        // it is "en_EN"; there it is the current default locale's language, which setLanguage may
        // have changed.
        return new Locale(prefs.getString("language", "en_EN"));
    }

    public static Locale getDefaultLocale(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return new Locale(prefs.getString("language", Locale.getDefault().getLanguage()));
    }

}
