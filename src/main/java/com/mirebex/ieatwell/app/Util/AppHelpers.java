/*
 * Static helpers shared across the app: weight conversion rounded to two decimals, trimmed string
 * lookups, date strings and week or month ranges for reports, reads and writes on the default
 * SharedPreferences, and meal reminder scheduling. Reminder times are read from preferences as
 * "HH:mm" strings, checked against the clock by isTimeInPast, and handed to an AlarmHandler with a
 * fixed id per meal. Both scheduling methods use the same meal-to-id mapping: breakfast 1, lunch
 * 2, snack 3, dinner 4, snack1 5, snack2 6. Reward progress combines the good-day count from
 * FoodDatabase with the rewards_days resource array. No helper keeps state between calls.
 */
package com.mirebex.ieatwell.app.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mirebex.ieatwell.app.Alarm.AlarmHandler;
import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;
import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.database.FoodDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class AppHelpers {

    /**
     * Divides by 0.46, then rounds to two decimals by formatting and parsing back. For example, 46
     * kg gives 100.00, which parses to 100.0.
     */
    public static double kgToLb(double x) {
        // Fixed separators keep the formatted text parseable by Double.parseDouble even on locales
        // that use a comma for decimals.
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');

        double pounds = x / .46;
        DecimalFormat twoDForm = new DecimalFormat("#.00", symbols);
        // The "#.00" pattern drops a leading zero, so 0.5 formats as ".50". Double.parseDouble
        // still accepts that.
        return Double.parseDouble(twoDForm.format(pounds));

    }

    /**
     * Returns the given resource id if the language is RTL (AR or IW), 0 otherwise
     * @param context Context
     * @param baseResourceId Resource id to use for RTL languages
     * @return baseResourceId if the language is RTL, 0 otherwise
     */
    public static int selectIfRtl(final Context context, final int baseResourceId) {

        // Stays 0 unless the stored language matches one of the two codes below.
        int resourceId = 0;

        // Uppercasing lets lower-case codes such as "ar" or "iw" match.
        String lenguage = PreferenceHelper.getLanguage(context).toUpperCase();
        Log.d("Lenguage", lenguage + "");

        if ((lenguage.compareTo("AR") == 0) || (lenguage.compareTo("IW") == 0)) {
            resourceId = baseResourceId;
        }

        return resourceId;
    }

    /**
     * indexOfTrimmed
     * Returns trimmed match index if <code>key</code> string is present
     * @param strings Array list of string to iterate on
     * @param key String to search on
     * @return position of key. <b>If string key is not found it will return -1</b>
     */
    public static int indexOfTrimmed(ArrayList<String> strings, final String key)
    {
        boolean found = false;
        Iterator<String> it = strings.iterator();
        int i = 0;
        // The counter is incremented after every comparison, including the one that matches, so it
        // ends one past the matched position. An empty list skips the loop and returns -1.
        while (!found && it.hasNext()){

            String s = it.next();
            found = key.trim().compareTo(s.trim()) == 0;
            ++i;
        }

        // Example: in [" a", "b "] with key "b", the loop stops with i = 2, which gives index 1.
        // When nothing matches, the result is -1.
        if (found) { --i; } else { i = -1; }

        return i;
    }

    /**
     * Writes the bitmap as PNG to a path relative to the external storage root and returns that
     * File. Returns null if opening, writing or flushing throws, for example when the parent
     * directory does not exist.
     */
    public static File saveBitmapToStorage(final Bitmap bmp, final String destinationPath){

        File pictureFile = null;
        try {
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();


            pictureFile = new File(extStorageDirectory + File.separator + destinationPath);

            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                // For the lossless PNG format Android ignores the quality argument of 90. The
                // try-with-resources block closes the stream even if compress or flush fails.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
            return pictureFile;
        } catch (FileNotFoundException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uppercases only the first character. An empty string throws StringIndexOutOfBoundsException
     * from charAt(0).
     */
    public static String capitalize(final String line)
    {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    /**
     * Formats as year-month-day, for example "2024-03-05". The English locale keeps the digits
     * ASCII whatever the device language.
     */
    public static String formatDate(Date date){

        String DATEFORMAT = "yyyy-MM-dd";
        SimpleDateFormat dateformat = new SimpleDateFormat(DATEFORMAT, java.util.Locale.ENGLISH);
        return dateformat.format(date);

    }

    /**
     * Adds the given number of days to now and keeps the current time of day. Negative values move
     * back in time. Month and year roll over, so adding 1 on the last day of a month gives the 1st
     * of the next month.
     */
    public static Date dateAfterDays(int days){

        Date today = new Date();
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(today);
        cal.add(Calendar.DAY_OF_MONTH, days);

        return cal.getTime();
    }

    /**
     * Reschedules only the reminder whose preference key changed. An unknown key, or an empty
     * stored time meaning no time is set, schedules nothing. The alarm ids here must match those
     * in scheduleAllAlarms so that both paths target the same alarm.
     */
    public static void scheduleAlarmForPref(Activity activity, SharedPreferences sharedPreferences, String key){

        String strTime;
        String dataArTime[];
        AlarmHandler alarmSetter = new AlarmHandler();
        if (key.equals("notifications_time_breakfast")){

            strTime = sharedPreferences.getString("notifications_time_breakfast","");
            if (!strTime.equals("")) {
                // Expects "H:m" text. A value without a colon throws
                // ArrayIndexOutOfBoundsException, and non-numeric parts throw
                // NumberFormatException.
                dataArTime = strTime.split(":");

                alarmSetter.alarmTitle = activity.getResources().getString(R.string.settings_notifications_breakfast_title);
                alarmSetter.alarmDescription = activity.getResources().getString(R.string.settings_notifications_breakfast_alarm_description);
                alarmSetter.alarmId = 1;
                // If today's occurrence of this time has already passed, the flag passed to
                // scheduleAlarm is true.
                boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
                alarmSetter.scheduleAlarm(activity, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

            }

        }else if (key.equals("notifications_time_snack")){

            strTime = sharedPreferences.getString("notifications_time_snack", "");
            if (!strTime.equals("")) {
                dataArTime = strTime.split(":");

                alarmSetter.alarmTitle = activity.getResources().getString(R.string.settings_notifications_snack_title);
                alarmSetter.alarmDescription = activity.getResources().getString(R.string.settings_notifications_snack_alarm_description);
                alarmSetter.alarmId = 3;
                boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
                alarmSetter.scheduleAlarm(activity, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

            }

        }else if (key.equals("notifications_time_lunch")){

            strTime = sharedPreferences.getString("notifications_time_lunch", "");
            if (!strTime.equals("")) {
                dataArTime = strTime.split(":");

                alarmSetter.alarmTitle = activity.getResources().getString(R.string.settings_notifications_lunch_title);
                alarmSetter.alarmDescription = activity.getResources().getString(R.string.settings_notifications_lunch_alarm_description);
                alarmSetter.alarmId = 2;
                boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
                alarmSetter.scheduleAlarm(activity, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

            }

        }else if (key.equals("notifications_time_snack1")){

            strTime = sharedPreferences.getString("notifications_time_snack1", "");
            if (!strTime.equals("")) {
                dataArTime = strTime.split(":");

                alarmSetter.alarmTitle = activity.getResources().getString(R.string.settings_notifications_snack1_title);
                alarmSetter.alarmDescription = activity.getResources().getString(R.string.settings_notifications_snack1_alarm_description);
                alarmSetter.alarmId = 5;
                boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
                alarmSetter.scheduleAlarm(activity, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

            }

        }else if (key.equals("notifications_time_snack2")){

            strTime = sharedPreferences.getString("notifications_time_snack2", "");
            if (!strTime.equals("")) {
                dataArTime = strTime.split(":");

                alarmSetter.alarmTitle = activity.getResources().getString(R.string.settings_notifications_snack2_title);
                alarmSetter.alarmDescription = activity.getResources().getString(R.string.settings_notifications_snack2_alarm_description);
                alarmSetter.alarmId = 6;
                boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
                alarmSetter.scheduleAlarm(activity, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

            }

        }else if (key.equals("notifications_time_dinner")){
            strTime = sharedPreferences.getString("notifications_time_dinner", "");
            if (!strTime.equals("")) {
                dataArTime = strTime.split(":");


                alarmSetter.alarmTitle = activity.getResources().getString(R.string.settings_notifications_dinner_title);
                alarmSetter.alarmDescription = activity.getResources().getString(R.string.settings_notifications_dinner_alarm_description);
                alarmSetter.alarmId = 4;
                boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
                alarmSetter.scheduleAlarm(activity, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

            }
        }
    }

    /**
     * Schedules a reminder for each of the six meal keys that holds a non-empty "HH:mm" value. It
     * uses the same ids and resource strings as scheduleAlarmForPref.
     */
    public static void scheduleAllAlarms(Context context, SharedPreferences sharedPreferences){

        String strTime;
        String dataArTime[];

        strTime = sharedPreferences.getString("notifications_time_breakfast","");

        // One handler serves every meal. Each block sets title, description and id before its own
        // scheduleAlarm call, replacing the previous meal's values.
        AlarmHandler alarmSetter = new AlarmHandler();
        if (!strTime.equals("")) {

            dataArTime = strTime.split(":");

            alarmSetter.alarmTitle = context.getResources().getString(R.string.settings_notifications_breakfast_title);
            alarmSetter.alarmDescription = context.getResources().getString(R.string.settings_notifications_breakfast_alarm_description);
            alarmSetter.alarmId = 1;
            boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
            alarmSetter.scheduleAlarm(context, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

        }

        strTime = sharedPreferences.getString("notifications_time_lunch", "");
        if (!strTime.equals("")) {
            dataArTime = strTime.split(":");

            alarmSetter.alarmTitle = context.getResources().getString(R.string.settings_notifications_lunch_title);
            alarmSetter.alarmDescription = context.getResources().getString(R.string.settings_notifications_lunch_alarm_description);
            alarmSetter.alarmId = 2;
            boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
            alarmSetter.scheduleAlarm(context, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

        }

        strTime = sharedPreferences.getString("notifications_time_snack", "");
        if (!strTime.equals("")) {
            dataArTime = strTime.split(":");

            alarmSetter.alarmTitle = context.getResources().getString(R.string.settings_notifications_snack_title);
            alarmSetter.alarmDescription = context.getResources().getString(R.string.settings_notifications_snack_alarm_description);
            alarmSetter.alarmId = 3;
            boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
            alarmSetter.scheduleAlarm(context, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

        }

        strTime = sharedPreferences.getString("notifications_time_dinner", "");
        if (!strTime.equals("")) {
            dataArTime = strTime.split(":");

            alarmSetter.alarmTitle = context.getResources().getString(R.string.settings_notifications_dinner_title);
            alarmSetter.alarmDescription = context.getResources().getString(R.string.settings_notifications_dinner_alarm_description);
            alarmSetter.alarmId = 4;
            boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
            alarmSetter.scheduleAlarm(context, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

        }

        strTime = sharedPreferences.getString("notifications_time_snack1", "");
        if (!strTime.equals("")) {
            dataArTime = strTime.split(":");

            alarmSetter.alarmTitle = context.getResources().getString(R.string.settings_notifications_snack1_title);
            alarmSetter.alarmDescription = context.getResources().getString(R.string.settings_notifications_snack1_alarm_description);
            alarmSetter.alarmId = 5;
            boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
            alarmSetter.scheduleAlarm(context, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

        }

        strTime = sharedPreferences.getString("notifications_time_snack2", "");
        if (!strTime.equals("")) {
            dataArTime = strTime.split(":");

            alarmSetter.alarmTitle = context.getResources().getString(R.string.settings_notifications_snack2_title);
            alarmSetter.alarmDescription = context.getResources().getString(R.string.settings_notifications_snack2_alarm_description);
            alarmSetter.alarmId = 6;
            boolean nextDay = AppHelpers.isTimeInPast(Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]));
            alarmSetter.scheduleAlarm(context, Integer.parseInt(dataArTime[0]), Integer.parseInt(dataArTime[1]), nextDay);

        }
    }

    /**
     * commit() writes synchronously before returning, so a read right after this call sees the new
     * value.
     */
    public static void putIntPreference(Context context, String key, int value){

        SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = def.edit();

        editor.putInt(key, value);
        editor.commit();
    }

    public static void putBooleanPreference(Context context, String key, boolean value){

        SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = def.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Sizes the ListView so that all rows show without scrolling. Each row counts as viewHeight
     * pixels, and there are count - 1 dividers. The measured row heights only go to the log and do
     * not change the result.
     */
    public static void setListViewHeight(ListView listView, float viewHeight) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int totalHeight = 0;
            int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            View listItem = null;
            for (int i = 0; i < listAdapter.getCount(); i++) {

                // The previous row view is passed back as the convertView, so the adapter may
                // reuse one view for every measurement.
                listItem = listAdapter.getView(i, listItem, listView);
                if (i == 0) {
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                listItem.measure(width, (int) viewHeight);

                // Compound assignment adds the float and narrows the sum back to int on each pass.
                totalHeight += viewHeight;
                Log.d("LISTA", listItem.getMeasuredHeight() + " - " + listItem.getHeight());

            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: 3 rows, viewHeight 48 and divider height 2 give 3 * 48 + 2 * 2 = 148.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.setFocusable(false);
        }
    }

    /**
     * Builds today's date at the given hour and minute with seconds set to zero, and compares it
     * with the current instant. Milliseconds keep the current value from getInstance.
     */
    public static boolean isTimeInPast(int hourOfDay, int minuteOfHour){

        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        selectedCalendar.set(Calendar.MINUTE, minuteOfHour);
        selectedCalendar.set(Calendar.SECOND, 0);

        long selectedMilliseconds = selectedCalendar.getTimeInMillis();

        Calendar currentCalendar = Calendar.getInstance();
        long currentMilliseconds = currentCalendar.getTimeInMillis();

        // Uses <=, so a time equal to the current minute counts as past. Example: at 14:30:20, the
        // input 14:30 gives true.
        return selectedMilliseconds <= currentMilliseconds;

    }

    /**
     * An index is rejected only in two cases: 5 when the language is "es" (compared
     * case-insensitively), and 4 for any other language. Every other index is valid.
     */
    public static boolean isLanguageIndexValid(int index, String lenguage){

        Log.d("LNGUAGE", lenguage + " - " + index);

        if ((lenguage.toLowerCase().compareTo("es") == 0) && (index == 5)){
            return false;
        }else if ((lenguage.toLowerCase().compareTo("es") != 0) && (index == 4)){
            return false;
        }

        return true;
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean getBooleanPreference(Context context, String key){

        SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(context);
        return def.getBoolean(key, false);

    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing key.
     */
    public static int getIntPreference(Context context, String key){

        SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(context);
        return def.getInt(key, -1);
    }

    /**
     * Compares the decimal text of value with each element exactly and stops at the first match,
     * so "07" does not match 7. An empty array gives false.
     */
    public static boolean containsIntString(String data[], int value){

        boolean found = false;

        for (int i = 0;((!found) && (i < data.length)); ++i){
            found = data[i].compareTo(new Integer(value).toString()) == 0;
        }
        return found;
    }

    /**
     * Returns three ints: the reward icon drawable, the days left to the next threshold, and a
     * reward position. Thresholds come from R.array.rewards_days and are compared with the
     * good-day count from FoodDatabase.
     */
    public static int[] getRewardInfo(Context context, boolean calculateNextReward){

        int[] rewardData = new int[3];
        FoodDatabase db = new FoodDatabase(context);

        int goodDays = 0;
        try {
            goodDays = db.countGoodDays();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int[] achievements = context.getResources().getIntArray(R.array.rewards_days);
        // There are six icons, indexed in parallel with the thresholds, so the rewards_days array
        // must not have more than six entries.
        int[] achievementIcons = new int[]{
                R.drawable.reward_0, R.drawable.reward_1, R.drawable.reward_2,
                R.drawable.reward_3, R.drawable.reward_4, R.drawable.reward_5
        };
        int rewardIcon = R.drawable.rewards_round_icon;
        int nextDayAchievement = 0;
        boolean rewardFound = false;
        int nextRewardPos = 0;

        // Scans from the last threshold downward and stops at the first one reached. Each
        // unreached threshold overwrites the days-left value, so the value that remains comes from
        // the lowest index above the count. Example with thresholds 3, 7, 14 and 8 good days:
        // index 2 sets 6 days left, then index 1 is reached, giving icon 1, position 1 and 6 days
        // left. If the top threshold is reached, days left stays 0.
        for (int i = (achievements.length - 1);( (i >= 0) && !rewardFound); --i){

            if ((achievements[i] - goodDays) <= 0 ){
                rewardIcon = achievementIcons[i]; rewardFound = true; nextRewardPos = i;
            }else{
                nextDayAchievement = achievements[i] - goodDays;
            }
        }
        // When no threshold is reached, the round icon and position 0 are kept, and days left
        // counts toward the first threshold.
        if (!rewardFound) {
            nextDayAchievement = achievements[0] - goodDays;
        }
        // Allow to pop to next achievement
        if (calculateNextReward){
            // Advances the position by one at most, and never past the last icon. It never
            // advances when no reward was reached.
            if (rewardFound && (nextRewardPos < (achievementIcons.length-1))) {
                 nextRewardPos += 1;
            }
        }
        // Index 0 holds the drawable id, index 1 the days left, and index 2 the position.
        rewardData[0] = rewardIcon;
        rewardData[1] = nextDayAchievement;
        rewardData[2] = nextRewardPos;

        return rewardData;
    }

    /**
     * Returns five values for the current month: [0] and [1] are the first and last day as
     * "yyyy-MM-dd", [2] and [3] are the same days as midnight Dates, and [4] is the number of days
     * as an Integer.
     */
    public static Object[] getCurrentMonthRange(){

        Object arrayObjects[] = new Object[5];

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        // The time of day is cleared first, so both the first and last day fall at midnight.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));

        arrayObjects[0] = df.format(cal.getTime());
        arrayObjects[2] = cal.getTime();

        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

        arrayObjects[1] = df.format(cal.getTime());
        arrayObjects[3] = cal.getTime();
        // For a 30-day month this is 30, and index 1 ends in "-30".
        arrayObjects[4] = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        return arrayObjects;
    }

    /**
     * Uses the same five-slot layout as getCurrentMonthRange, for the week that is weekOffset
     * weeks from now (negative values go back). Under the US locale the week starts on Sunday, the
     * end is six days after the start, and [4] is always 7.
     */
    public static Object[] getWeekRange(Integer weekOffset){

        Object arrayObjects[] = new Object[5];

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Calendar cal = Calendar.getInstance(Locale.US);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        // The week is shifted before the day is snapped to the first day of the week, so the
        // result is the start of the target week.
        cal.add(Calendar.WEEK_OF_YEAR, weekOffset);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

        arrayObjects[0] = df.format(cal.getTime());
        arrayObjects[2] = cal.getTime();

        Calendar endCal = Calendar.getInstance(Locale.US);
        endCal.setTime(cal.getTime());
        // A separate calendar keeps cal on the start day. Adding days rolls across a month end.
        endCal.add(Calendar.DAY_OF_MONTH, 6);

        arrayObjects[1] = df.format(endCal.getTime());
        arrayObjects[3] = endCal.getTime();
        arrayObjects[4] = 7;

        return arrayObjects;
    }

    /**
     * Returns seven rows, one per day of the target week from its first day. Each row holds the
     * two-digit day of month and "before", "now" or "after" relative to today. For any offset
     * other than 0, every row is marked "after".
     */
    public static String[][] getWeekDayLabels(Integer weekOffset){

        String arrayStrings[][] = new String[7][2];

        // This formatter uses the device's default locale, unlike the US calendar it formats.
        SimpleDateFormat df = new SimpleDateFormat("dd");
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        cal.setFirstDayOfWeek(cal.getFirstDayOfWeek());
        // Today at midnight. Rows are compared with it exactly, so only today's row gets "now".
        // Example: with offset 0 on a Wednesday, Sunday to Tuesday are "before", Wednesday is
        // "now", and Thursday to Saturday are "after".
        Date nowDate = cal.getTime();
        cal.add(Calendar.WEEK_OF_YEAR, weekOffset);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

        String strDate = "before";
        arrayStrings[0][0] = df.format(cal.getTime());

        if ( nowDate.equals(cal.getTime()) ){
            strDate = "now";
        }else if ( nowDate.before(cal.getTime()) ){
            strDate = "after";
        }
        if (weekOffset == 0) {
            arrayStrings[0][1] = strDate;
        }else{ arrayStrings[0][1] = "after"; }

        Calendar afterCal = Calendar.getInstance(Locale.US);

        for (int i = 1 ; i < 7 ; ++i){

            // Reset from the week start on each pass, so day i is start + i and the additions do
            // not pile up.
            afterCal.setTime(cal.getTime());
            afterCal.add(Calendar.DAY_OF_MONTH, i);
            strDate = "before";
            if ( nowDate.equals(afterCal.getTime()) ){
                strDate = "now";
            }else if ( nowDate.before(afterCal.getTime()) ){
                strDate = "after";
            }
            arrayStrings[i][0] = df.format(afterCal.getTime());
            if (weekOffset == 0) {
                arrayStrings[i][1] = strDate;
            }else{ arrayStrings[i][1] = "after"; }
        }

        return arrayStrings;
    }

    /**
     * Finds the entry by trimmed text in food_types_entries and returns the value at the same
     * index in food_types_values, parsed as an int. An entry that is not found falls back to index
     * 0, that is, the first value.
     */
    public static int getFoodTypeValue(Context context, String foodTypeEntry){

        boolean match = false;
        String stringDatas[] = context.getResources().getStringArray(R.array.food_types_entries);
        int i = 0;
        while ((!match) && (i < stringDatas.length)){

            String data = stringDatas[i];
            match = foodTypeEntry.trim().compareTo(data.trim()) == 0;
            ++i;
        }
        if (match) { --i; } else { i = -1; }
        // An unmatched entry gives -1, which is clamped to 0 here.
        if (i < 0) i = 0;

        String typeValues[] = context.getResources().getStringArray(R.array.food_types_values);
        int foodTypeValue = 0;
        try{
            foodTypeValue = Integer.parseInt(typeValues[i]);
        }catch (ArrayIndexOutOfBoundsException ex){
            ex.printStackTrace();
        }
        return foodTypeValue;
    }

    /**
     * Multiplies by 0.46, the same factor that kgToLb divides by, and rounds to two decimals in
     * the same way. Example: 100 lb gives 46.00, which parses to 46.0.
     */
    public static double lbToKg(double x){

        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');

        double kilograms = x * .46;
        DecimalFormat twoDForm = new DecimalFormat("#.00", symbols);
        return Double.parseDouble(twoDForm.format(kilograms));

    }


}
