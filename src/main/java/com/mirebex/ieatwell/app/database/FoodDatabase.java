/*
 * Stores meal records and body-weight entries in a local SQLite file and turns them into the lists
 * and per-day arrays the app displays. The constructor opens one writable connection in the
 * database field, and every method works through it; several save, read and export methods close
 * it once they finish. Records move in and out as FoodItem and WeightEntry objects, while
 * exportRecords/replaceRecords and exportWeights/replaceWeights trade whole tables as column-major
 * Object arrays in matching column order. The chart helpers group rows by calendar day and fill
 * fixed-length Double arrays, with zero marking a day with no data.
 */
package com.mirebex.ieatwell.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.FoodItem;
import com.mirebex.ieatwell.app.Util.WeightEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Controls all interactions between data of weight and foods
 */
public final class FoodDatabase extends SQLiteOpenHelper {

    /**
     * Shared connection used by every query and write; it is assigned only after
     * getWritableDatabase returns.
     */
    public SQLiteDatabase database = null;
    /**
     * Kept so getWeightsByPeriod can load the user's preferred weight unit.
     */
    private Context context = null;
    /**
     * The created_date default is CURRENT_DATE, a date with no time, while this class writes
     * "yyyy-MM-dd HH:mm:ss". Every query compares strftime('%Y-%m-%d', created_date), so both
     * forms match the same day.
     */
    String createRecordsSql = "CREATE TABLE IF NOT EXISTS `records` (\n" +
    		"  id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
    		"  `type` INTEGER DEFAULT 1, \n" +
    		"  description TEXT NULL, \n" +
    		"  quality INTEGER NULL DEFAULT 0, \n" +
    		"  created_date DATETIME DEFAULT CURRENT_DATE, \n" +
    		"  image_path TEXT DEFAULT '', \n" +
    		"  extra_foods_h TEXT  DEFAULT '', \n" +
    		"  extra_foods_nh TEXT  DEFAULT '' \n" +
    		")";
    
    /**
     * Every weight row keeps its own unit, so readers convert Kg and Lb values before comparing or
     * charting them.
     */
    String createWeightsSql = "CREATE TABLE IF NOT EXISTS `weights` (\n" +
    		"  id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
    		"  weight NUMERIC, \n" +
    		"  weight_unit TEXT NULL, \n" +
    		"  created_date DATETIME DEFAULT CURRENT_DATE)";    		

    
    public FoodDatabase(Context applicationContext) {
        // Version 10: opening a file with an older version runs onUpgrade, which drops both tables
        // and their rows.
        super(applicationContext, "good_eat.sqlite", null, 10);

        this.context = applicationContext;
        // Create a new database if doesn't exist.
        this.database = getWritableDatabase();
    }

    /**
     * @return The number of past days whose average quality was at least 7
     */
    public final int countGoodDays() throws ParseException {
        //Search the days
        String sql = "SELECT AVG(quality), strftime('%d', created_date) FROM records WHERE strftime('%Y-%m-%d', created_date) < '" +  AppHelpers.formatDate(AppHelpers.dateAfterDays(0)) + "' group by strftime('%Y-%m-%d', created_date) order by strftime('%Y-%m-%d', created_date)";

        // One row per day strictly before the cut-off date that AppHelpers formats, each holding
        // that day's average quality.
        Cursor c = this.database.rawQuery(sql, null);
        int total = 0;
        int dq = 0;
        while (c.moveToNext()) {
            // getInt truncates the average, so a day averaging 6.8 reads as 6 and is not counted,
            // while 7.0 is.
            dq = c.getInt(0);
            if (dq >= 7) {
                total++;
            }
        }
        c.close();

        return total;
    }

    /**
     * Insert or edit a food
     *
     * @param foodItem the food to save
     * @return Inserted id
     */
    public final long saveFoodItem(FoodItem foodItem) {
        // servings carries the row id here; -1 marks a new record. On update the same id is
        // returned unchanged.
        long last_id = foodItem.servings;

        ContentValues values = new ContentValues();
        // Field mapping kept in step with readFoodItem: calories to quality, name to description,
        // grams to type, unit to image_path.
        values.put("quality", foodItem.calories);
        values.put("description", foodItem.name);
        values.put("type", foodItem.grams);
        values.put("image_path", foodItem.unit);
        values.put("extra_foods_h", foodItem.extraFoodsH);
        values.put("extra_foods_nh", foodItem.extraFoodsNh);
        // Locale.US keeps the digits ASCII so SQLite's strftime can parse the stored value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String date = sdf.format(foodItem.date);
        values.put("created_date", date);
        try {
            if (foodItem.servings != -1) {
                // On update
                String strFilter = "id=?";
                String idStr = Integer.toString(foodItem.servings);
                this.database.update("records", values, strFilter, new String[]{idStr});
            } else {
                //Insert record
                last_id = this.database.insert("records", null, values);
            }
            this.database.close();
        } catch (SQLException e) {
            // On failure the method still returns last_id, so an update reports the original id
            // and an insert reports -1 from servings.
            Log.e("AddFood", e.getMessage());
        }
        return last_id;
    }

    /**
     * @param datetime Date to search in
     * @return Return the latest weight record on date
     */
    public final WeightEntry getLatestWeight(Date datetime) {
        // Picks the newest day on or before datetime. Several entries on that day sort equal, so
        // LIMIT 1 may return any of them.
        String query = "SELECT id, weight, weight_unit, strftime('%Y-%m-%d', created_date) FROM weights WHERE strftime('%Y-%m-%d', created_date) <= '" + AppHelpers.formatDate(datetime) + "' ORDER BY strftime('%Y-%m-%d', created_date) DESC LIMIT 1";

        Cursor c = this.database.rawQuery(query, null);
        WeightEntry we = new WeightEntry();
        // With no match, the entry keeps its default fields and only its date is set to datetime.
        if (c.moveToNext()) {
            we.setIndex(c.getInt(0));
            we.weight = c.getDouble(1);
            we.unit = c.getString(2);
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                // Only the day part was selected, so the parsed date has no time.
                we.date = dateFormat.parse(c.getString(3));
            } catch (Exception e) {
                e.printStackTrace();
                we.date = datetime;
            }
        } else {
            we.date = datetime;
        }

        c.close();
        return we;
    }

    /**
     * @param datetime Date to search in
     * @return That day's weight record, or a new entry (index -1) dated datetime when the day has
     * none, so an earlier day's weight is never overwritten
     */
    public final WeightEntry getWeightRecord(Date datetime) {
        WeightEntry we = getLatestWeight(datetime);
        // Days are compared as formatted strings. If the latest weight is from two days earlier, a
        // new entry for datetime is returned, and saving it inserts rather than updating the older
        // row.
        if (!AppHelpers.formatDate(we.date).equals(AppHelpers.formatDate(datetime))) {
            we = new WeightEntry();
            we.date = datetime;
        }
        return we;
    }

    /**
     * @param datetime Date to search in
     * @return A list of food records
     * @throws ParseException
     */
    public final List<FoodItem> getFoodsOnDate(String datetime) throws ParseException {
        // datetime is bound as a parameter and must use the yyyy-MM-dd form to match; newest ids
        // come first.
        String sql = "SELECT * FROM records WHERE strftime('%Y-%m-%d', created_date) = ? ORDER BY id DESC";
        Cursor cursor = this.database.rawQuery(sql, new String[]{datetime});

        Log.d("sqldate", sql);

        final List<FoodItem> foods = new ArrayList<FoodItem>();
        while (cursor.moveToNext()) {
            foods.add(readFoodItem(cursor));
        }
        cursor.close();
        this.database.close();
        return foods;
    }

    /**
     * @param id Id of the food record
     * @return The food record with that id, or null when there is none
     * @throws ParseException
     */
    public final FoodItem getFoodItem(int id) throws ParseException {
        Cursor cursor = this.database.rawQuery("SELECT * FROM records WHERE id = ?", new String[]{Integer.toString(id)});
        // The id is the primary key, so at most one row can match.
        FoodItem fi = cursor.moveToNext() ? readFoodItem(cursor) : null;
        cursor.close();
        return fi;
    }

    /**
     * Maps a records row to a FoodItem as the inverse of saveFoodItem. The date pattern expects a
     * time part, so a date-only created_date makes parse throw ParseException.
     */
    private FoodItem readFoodItem(Cursor cursor) throws ParseException {
        FoodItem fi = new FoodItem();
        fi.servings = cursor.getInt(cursor.getColumnIndex("id"));
        fi.grams = cursor.getInt(cursor.getColumnIndex("type"));
        fi.name = cursor.getString(cursor.getColumnIndex("description"));
        fi.calories = cursor.getInt(cursor.getColumnIndex("quality"));
        fi.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor.getString(cursor.getColumnIndex("created_date")));
        fi.unit = cursor.getString(cursor.getColumnIndex("image_path"));
        fi.extraFoodsH = cursor.getString(cursor.getColumnIndex("extra_foods_h"));
        fi.extraFoodsNh = cursor.getString(cursor.getColumnIndex("extra_foods_nh"));
        return fi;
    }

    /**
     * Saves the weight inside database
     *
     * @param we the weight to save
     */
    public final void saveWeight(WeightEntry we) {
        ContentValues values = new ContentValues();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String date = sdf.format(we.date);
        values.put("created_date", date);
        values.put("weight", we.weight);
        values.put("weight_unit", we.unit);
        try {
            // index -1 means the entry was never stored, so it is inserted; otherwise the row with
            // that id is overwritten.
            if (we.index != -1) {
                String strFilter = "id=?";

                String idStr = Integer.toString(we.index);
                this.database.update("weights", values, strFilter, new String[]{idStr});
            } else {
                this.database.insert("weights", null, values);
            }
            this.database.close();
        } catch (SQLException e) {
            Log.e("AddWeight", e.getMessage());
        }
    }

    /**
     * Replaces all records with the new ones
     *
     * @param ff records as columns: id, type, description, quality, created date, image path, extra foods h, extra foods nh
     */
    public final void replaceRecords(Object[][] ff) throws ParseException {
        // Every existing row is deleted first. Column 0 (id) is never read, so AUTOINCREMENT gives
        // the inserted rows new ids.
        this.database.execSQL("DELETE FROM records");
        // ff[0].length gives the row count; all eight columns need at least that many entries, and
        // a wrong element type throws ClassCastException on its cast.
        for (int i = 0; i < ff[0].length; i++) {
            ContentValues v = new ContentValues();
            v.put("quality", (Integer) ff[3][i]);
            v.put("description", (String) ff[2][i]);
            v.put("type", (Integer) ff[1][i]);
            v.put("image_path", (String) ff[5][i]);
            v.put("extra_foods_h", (String) ff[6][i]);
            v.put("extra_foods_nh", (String) ff[7][i]);
            v.put("created_date", (String) ff[4][i]);
            this.database.insert("records", null, v);
        }
        this.database.close();
    }
    
    /**
     * Average quality per day between two dates; with 7 days the slots are week days.
     */
    public final Double[] getQualityAverages(String dfrom, String dto, int days, boolean reverse) {
    	// The second column is the day of the month (01–31), used as the array slot.
    	String sql = "SELECT AVG(quality), strftime('%d', created_date) FROM records "
    	+ "WHERE strftime('%Y-%m-%d', created_date) >= ? "
    	+ "AND strftime('%Y-%m-%d', created_date) <= ? "
    	+ "group by strftime('%Y-%m-%d', created_date) order by strftime('%Y-%m-%d', created_date)";
    	
    	if (days == 7 ) {
        	// For a week the slot is the weekday from %w, where 0 is Sunday and 6 is Saturday.
        	sql = "SELECT AVG(quality), strftime('%w', created_date) FROM records "
        	+ "WHERE strftime('%Y-%m-%d', created_date) >= ? "
        	+ "AND strftime('%Y-%m-%d', created_date) <= ? "
        	+ "group by strftime('%Y-%m-%d', created_date) order by strftime('%Y-%m-%d', created_date)";    		
    	}
    	
        Cursor c = this.database.rawQuery(sql, new String[]{dfrom, dto});
        Double average = 0d;
        // Pre-filled with zero so a day without records reads as 0 rather than null.
        Double[] qualities = new Double[days];
        for (int i = 0; i < days; i++) {
        	qualities[i] = 0d;
        }
        while (c.moveToNext()) {
            average = c.getDouble(0);
            int dd = c.getInt(1);

            // Slot = day number modulo days. With days=30, the 31st lands in slot 1 and the 30th
            // in slot 0. Rows arrive in ascending date order, so a later day that shares a slot
            // overwrites the earlier one.
            qualities[dd % days] = average;
		}

        c.close();
        if (reverse) {
            // Arrays.asList is backed by the array, so reversing the list reverses qualities in
            // place before toArray copies it.
            List<Double> list = Arrays.asList(qualities);
            Collections.reverse(list);
            qualities = list.toArray(new Double[0]);
        }
        
        return qualities;
    }

    /**
     * Replaces all weights with the new ones
     *
     * @param ff weights as columns: id, created date, weight, weight unit
     */
    public final void replaceWeights(Object[][] ff) throws ParseException {
        // Like replaceRecords, the old rows go and column 0 (id) is ignored.
        this.database.execSQL("DELETE FROM weights");
        for (int i = 0; i < ff[0].length; i++) {
            ContentValues v = new ContentValues();
            v.put("created_date", (String) ff[1][i]);
            v.put("weight", (Double) ff[2][i]);
            v.put("weight_unit", (String) ff[3][i]);
            this.database.insert("weights", null, v);
        }
        this.database.close();
    }
    
    /**
     * Latest weight per day between two dates in the user's unit; days without a weight carry the previous one.
     */
    public final Double[] getWeightsByPeriod(String dfrom, String dto, int days, boolean weeks) {

        String table = "weights";
        // The inner query keeps the highest id per day, i.e. the last weight inserted that day.
        // The outer query has no ORDER BY.
        String sql = "SELECT weight, weight_unit, strftime('%d', created_date) FROM weights WHERE id IN (SELECT MAX(id) FROM "+table+" WHERE strftime('%Y-%m-%d', created_date) >= ? AND strftime('%Y-%m-%d', created_date) <= ? "
        + "group by strftime('%Y-%m-%d', created_date))";

        // For a week the slot becomes the weekday (0 = Sunday), as in getQualityAverages.
        if (days == 7 ) {
            sql = "SELECT weight, weight_unit, strftime('%w', created_date) FROM weights WHERE id IN (SELECT MAX(id) FROM "+table+" WHERE strftime('%Y-%m-%d', created_date) >= ? AND strftime('%Y-%m-%d', created_date) <= ? "
                    + "group by strftime('%Y-%m-%d', created_date))";
        }

        Cursor c = this.database.rawQuery(sql, new String[]{dfrom, dto});

        Double dw = 0d;
        String wu = "";

        Double[] wl = new Double[days];
        for (int i = 0; i < days; i++) {
            wl[i] = 0d;
        }
        
        while (c.moveToNext()) {
            dw = c.getDouble(0);
            wu = c.getString(1);
            int dd = c.getInt(2);
            Log.d("FECHAREG", "Primero: " + dd + ": " + dw);
            // Converts each value to the unit in the user's settings. For example, a Lb entry is
            // passed through lbToKg when the setting is Kg.
            if (PreferenceHelper.loadUserSettings(this.context).weightUnit.equals("Kg")) {
                if (wu.equals("Lb")) {
                    dw = AppHelpers.lbToKg(dw);
                }
            } else {
                if (wu.equals("Kg")) {
                    dw = AppHelpers.kgToLb(dw);
                }
            }

            // Same modulo slotting as getQualityAverages. A later-read row sharing a slot replaces
            // the earlier one.
            wl[dd % days] = dw;
        }

        // The Double unboxes for the comparison. A real weight of 0 is indistinguishable from an
        // empty day.
        if (wl[0] == 0) {
            // No weight on the first day: use the last one before the period
            String fsql = "SELECT weight, weight_unit FROM "+table+" WHERE strftime('%Y-%m-%d', created_date) < ? order by strftime('%Y-%m-%d', created_date) desc limit 1";

            c.close();
            // The first cursor is closed before the fallback query reuses the variable.
            c = this.database.rawQuery(fsql, new String[]{dfrom});

            if (c.moveToNext()) {
                dw = c.getDouble(0);
                wu = c.getString(1);
                if (PreferenceHelper.loadUserSettings(this.context).weightUnit.equals("Kg")) {
                    if (wu.equals("Lb")) {
                        dw = AppHelpers.lbToKg(dw);
                    }
                } else {
                    if (wu.equals("Kg")) {
                        dw = AppHelpers.kgToLb(dw);
                    }
                }
                wl[0] = dw;
            }
        }

        // Forward fill by slot index: [70, 0, 0, 71] becomes [70, 70, 70, 71]. If slot 0 is still
        // 0, leading zeros remain, and slot order follows the modulo value, not the calendar, when
        // the period spans a month boundary.
        for (int i = 0; i < wl.length - 1; i++) {
            if (wl[i+1] == 0) {
                wl[i+1] = wl[i];
            }

            Log.d("FECHAREG" , i + ": "+wl[i]);
        }
        
        c.close();
        // Reversed the same way as in getQualityAverages.
        if (weeks) {
            List<Double> list = Arrays.asList(wl);
            Collections.reverse(list);
            wl = list.toArray(new Double[0]);
        }

        return wl;
    }

    /**
     * Export all records to an array
     *
     * @return An object array size 8 x n with all parameters
     */
    public final Object[][] exportRecords() {
        Cursor cursor = this.database.rawQuery("SELECT * FROM records", null);
        // Column-major: ff[column][row], with 8 columns in the order replaceRecords reads.
        final Object[][] ff = new Object[8][cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            ff[0][i] = cursor.getInt(cursor.getColumnIndex("id"));
            ff[1][i] = cursor.getInt(cursor.getColumnIndex("type"));
            ff[2][i] = cursor.getString(cursor.getColumnIndex("description"));
            ff[3][i] = cursor.getInt(cursor.getColumnIndex("quality"));
            ff[4][i] = cursor.getString(cursor.getColumnIndex("created_date"));
            // The image path is always exported as an empty string, so a replaceRecords round trip
            // stores '' there.
            ff[5][i] = "";
            ff[6][i] = cursor.getString(cursor.getColumnIndex("extra_foods_h"));
            ff[7][i] = cursor.getString(cursor.getColumnIndex("extra_foods_nh"));
            i++;
        }

        cursor.close();
        this.database.close();

        return ff;

    }

    /** Dumps weights to array
     *
     * @return weights
     */
    public final Object[][] exportWeights() {
        Cursor cursor = this.database.rawQuery("SELECT * FROM weights", null);
        // Four columns (id, created date, weight, unit) in the order replaceWeights reads.
        final Object[][] ff = new Object[4][cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            ff[0][i] = cursor.getInt(cursor.getColumnIndex("id"));
            ff[1][i] = cursor.getString(cursor.getColumnIndex("created_date"));
            ff[2][i] = cursor.getDouble(cursor.getColumnIndex("weight"));
            ff[3][i] = cursor.getString(cursor.getColumnIndex("weight_unit"));
            i++;
        }

        cursor.close();
        this.database.close();

        return ff;

    }

    /**
     * Runs only when the file is first created and builds both empty tables.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL(createRecordsSql);
        database.execSQL(createWeightsSql);
    }

    /**
     * Runs on a version change: it drops both tables with their data and recreates them. When
     * called from the constructor's getWritableDatabase, the database field is still null, so the
     * close is skipped.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS records");
        database.execSQL("DROP TABLE IF EXISTS weights");
        database.execSQL(createRecordsSql);
        database.execSQL(createWeightsSql);
        if (this.database != null) {
            this.database.close();
        }
    }
}
