/*
 * Robolectric tests that start Main with saved meals and read its week, chart and home tabs from
 * the pager's fragments. The chart is inspected by drawing it onto a recording Canvas that turns
 * each filled bar into its score and colour band, and each label above the plot into a caption.
 * Share buttons are checked through the intent the chooser carries. Intents that start share
 * screens are first written to a Parcel and read back, so their extras must survive as they would
 * on a device.
 */
package com.mirebex.ieatwell.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Activity.ShareAllFood;
import com.mirebex.ieatwell.app.Activity.ShareFood;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.FoodItem;
import com.mirebex.ieatwell.app.database.FoodDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7 and 8: the records chart, the meals of the week, sharing a meal and a week. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    @Test
    public void recordsChartDrawsEachDaysScoreOverItsDayWithTheWeeksBanner() {
        // This week's Sunday, Monday and Tuesday get one meal each, scored 9, 4 and 8; the
        // Wednesday meal lies in the week before and must not appear.
        saveMeal(weekDay(0, 0), 2, "Fish", 9, "");
        saveMeal(weekDay(0, 1), 3, "Pizza", 4, "");
        saveMeal(weekDay(0, 2), 5, "Salad", 8, "");
        saveMeal(weekDay(-1, 3), 3, "Soup", 6, "");
        Main main = start();
        View chart = tab(main, 2);
        assertEquals(range(0), text(chart, R.id.dates_range));
        // With one meal per day each bar is that meal's score; 9 and 8 fall in the good band and 4
        // in the low one, and days without meals draw empty bars.
        assertEquals("Sun 9.0 good, Mon 4.0 low, Tue 8.0 good, Wed, Thu, Fri, Sat", bars(chart));
        assertEquals(main.getString(R.string.chart_footer_eat_goods), text(chart, R.id.textBannerAverage));
        assertEquals("7/10", text(main.findViewById(R.id.nav_view), R.id.sidenav_title_score));

        chart.findViewById(R.id.social_buttons_share).performClick();
        // Sharing the chart sends a PNG through the chooser, found under EXTRA_INTENT.
        assertEquals("image/png", shadowOf(main).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void bothTabsPageByWeeksNeverPastThisOneAndShowAWeekWithoutMealsEmpty() {
        // All three meals are last week's: Monday scored 7, and Tuesday two meals scored 4 and 5.
        saveMeal(weekDay(-1, 1), 3, "Rice", 7, "");
        saveMeal(weekDay(-1, 2), 3, "Cake", 4, "");
        saveMeal(weekDay(-1, 2), 5, "Soup", 5, "");
        Main main = start();
        View week = tab(main, 1);
        // The current week has no meals, so the empty notice replaces both the list and the share
        // button.
        assertEquals(View.VISIBLE, week.findViewById(R.id.no_meals).getVisibility());
        assertEquals(View.GONE, week.findViewById(R.id.child_meal).getVisibility());
        assertEquals(View.GONE, week.findViewById(R.id.fab_share_food).getVisibility());
        // Pressing right on the current week stays on the current week.
        click(week, R.id.arrow_right);
        assertEquals(range(0), text(week, R.id.dates_range));
        View chart = tab(main, 2);
        assertEquals(View.GONE, chart.findViewById(R.id.record_legend_card).getVisibility());
        click(chart, R.id.arrow_right);
        assertEquals(range(0), text(chart, R.id.dates_range));
        click(chart, R.id.arrow_left);
        assertEquals(range(-1), text(chart, R.id.dates_range));
        // Tuesday's bar is the mean of its two meals, (4 + 5) / 2 = 4.5, which falls in the
        // regular band.
        assertEquals("Sun, Mon 7.0 good, Tue 4.5 regular, Wed, Thu, Fri, Sat", bars(chart));
        assertEquals(main.getString(R.string.chart_footer_eat_normals), text(chart, R.id.textBannerAverage));
        // The right arrow is fully opaque while a later week exists and dims to 0.3 on the current
        // week.
        assertEquals(1f, chart.findViewById(R.id.arrow_right).getAlpha(), 0f);
        click(chart, R.id.arrow_right);
        click(chart, R.id.arrow_right);
        assertEquals(range(0), text(chart, R.id.dates_range));
        assertEquals(0.3f, chart.findViewById(R.id.arrow_right).getAlpha(), 0f);
        assertEquals(4, TestSupport.prefs().getInt("chartRecords", 0));
    }

    @Test
    public void rightToLeftChartRunsFromSaturdayToSunday() {
        // Arabic switches the app to right-to-left; the chart is then looked up at pager position
        // 3 instead of 2, and its bars run from Saturday back to Sunday.
        TestSupport.prefs().edit().putString("language", "ar").commit();
        saveMeal(weekDay(0, 0), 2, "Fish", 9, "");
        saveMeal(weekDay(0, 1), 3, "Pizza", 4, "");
        assertEquals("سبت, جمعة, خميس, أربعاء, ثلاثاء, اثنين 4.0 low, أحد 9.0 good", bars(tab(start(), 3)));
    }

    @Test
    public void mealsOfTheWeekListEachDayNewestFirstAndShareTheDaysWithMeals() {
        // A meal today, plus meals on last week's Monday and Wednesday.
        saveMeal(new Date(), 3, "Toast", 6, "");
        saveMeal(weekDay(-1, 1), 2, "Fish", 9, "");
        saveMeal(weekDay(-1, 3), 3, "Salad", 8, "");
        Main main = start();
        View week = tab(main, 1);
        ViewGroup days = week.findViewById(R.id.child_meal);
        // The current week lists only the days up to today: DAY_OF_WEEK counts Sunday as 1, so on
        // a Wednesday there are four rows.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), days.getChildCount());
        // Rows run newest first, so the first row is today.
        assertEquals(dayName(new Date()), text(days.getChildAt(0), R.id.day_week));
        click(week, R.id.arrow_left);
        assertEquals(range(-1), text(week, R.id.dates_range));
        assertEquals(7, days.getChildCount());
        // Last week shows all seven rows, newest first: Saturday at 0, Friday 1, Thursday 2 and
        // Wednesday 3, where the salad is.
        assertEquals("Salad", text(days.getChildAt(3), R.id.food_description));

        week.findViewById(R.id.fab_share_food).performClick();
        Activity share = Robolectric.buildActivity(ShareAllFood.class, written(shadowOf(main).getNextStartedActivity())).setup().get();
        // The shared text covers only days with meals, newest first, with the labels of types 3
        // and 2.
        assertEquals(dayName(weekDay(-1, 3)) + "\nLunch: Salad - 8/10\n\n" + dayName(weekDay(-1, 1))
                + "\nMorning snack: Fish - 9/10", shared(share, R.id.share_all_button).getStringExtra(Intent.EXTRA_TEXT));
        week.findViewById(R.id.fab_share_food).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aWeekWithTheClockChangeStillListsItsSevenDays() {
        // The default zone is changed for this test and restored in finally, so other tests keep
        // theirs.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The loop walks back from last week and stops at the first week shorter than six days
            // of milliseconds; under New York time that is a week whose clock went forward.
            int back = -1;
            while (((Date) AppHelpers.getWeekRange(back)[3]).getTime()
                    - ((Date) AppHelpers.getWeekRange(back)[2]).getTime() >= 6 * 86400000L) {
                back--;
            }
            View week = tab(start(), 1);
            // Clicking the left arrow -back times reaches that week; for back = -3 that is three
            // clicks.
            for (int i = 0; i > back; i--) {
                click(week, R.id.arrow_left);
            }
            assertEquals(7, ((ViewGroup) week.findViewById(R.id.child_meal)).getChildCount());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMealCardWithAPhotoSharesThePhotoWithItsTypeAndText() throws Exception {
        // A 4 by 4 PNG in the app's files directory serves as the meal photo.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "salad.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Salad (type 3) has the photo and Toast (type 1) has none; the cards list newest first,
        // so the Toast card comes first and hides its share button.
        saveMeal(new Date(), 3, "Salad", 8, photo.getPath());
        saveMeal(new Date(), 1, "Toast", 5, "");
        Main main = start();
        ViewGroup cards = tab(main, 0).findViewById(R.id.food_list_view);
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.food_share).getVisibility());

        View button = cards.getChildAt(1).findViewById(R.id.food_share);
        button.performClick();
        Activity share = Robolectric.buildActivity(ShareFood.class, written(shadowOf(main).getNextStartedActivity())).setup().get();
        // The share screen decoded the same 4-pixel-wide bitmap from the saved path.
        assertEquals(4, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_food_photo)).getDrawable()).getBitmap().getWidth());
        assertEquals("Lunch: Salad", text(share.findViewById(android.R.id.content), R.id.share_food_text));
        Intent sent = shared(share, R.id.share_food_button);
        assertEquals("Lunch: Salad", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Once the share screen is open, a second tap on the card starts no further activity.
        button.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static Main start() {
        // Clearing the first-run flag makes Main open on the home tab and keeps SettingsFragment
        // from opening the weight-goal dialog.
        TestSupport.prefs().edit().putBoolean("isFirstTime", false).commit();
        return TestSupport.startMain(new Intent(RuntimeEnvironment.getApplication(), Main.class));
    }

    private static View tab(Main main, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the page at that position.
        return main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    private static void click(View tab, int id) {
        tab.findViewById(id).performClick();
        // Idling runs the work the click posted before the next assertion.
        TestSupport.idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The type goes in grams, the score in calories and the photo path in unit, the fields AddFood
     * uses for them.
     */
    private static void saveMeal(Date date, int type, String text, int score, String photo) {
        FoodItem meal = new FoodItem();
        meal.date = date;
        meal.grams = type;
        meal.name = text;
        meal.calories = score;
        meal.unit = photo;
        new FoodDatabase(RuntimeEnvironment.getApplication()).saveFoodItem(meal);
    }

    /** Noon of a day (0 = Sunday) of the week weekOffset weeks from this one. */
    private static Date weekDay(int weekOffset, int day) {
        // Index 2 of getWeekRange is the week's first day, Sunday; for example weekDay(-1, 3) is
        // last week's Wednesday. Setting noon keeps the time away from midnight and clock changes.
        Calendar cal = Calendar.getInstance();
        cal.setTime((Date) AppHelpers.getWeekRange(weekOffset)[2]);
        cal.add(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, 12);
        return cal.getTime();
    }

    private static String range(int weekOffset) {
        // Both ends of the week are formatted with the full month name and a two-digit day,
        // matching the dates_range header.
        Object[] week = AppHelpers.getWeekRange(weekOffset);
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd");
        return format.format((Date) week[2]) + " - " + format.format((Date) week[3]);
    }

    private static String dayName(Date date) {
        return new SimpleDateFormat("EEEE dd").format(date);
    }

    /** The intent as it arrives after being written, as on a device. */
    private static Intent written(Intent intent) {
        // Writing the intent to a Parcel and reading it back fails on extras that cannot be
        // parcelled and hands the receiver copies, as a real activity start does.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** Taps the share button and returns what the chooser titled share_via sends. */
    private static Intent shared(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser must carry the share_via title; the intent it wraps is what the target app
        // would receive.
        assertEquals(activity.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The drawn bars, left to right, each as "caption score band" ("caption" for an empty one). */
    private static String bars(final View chart) {
        // plot holds the top and height of the chart's outline, the one stroked rounded rectangle,
        // which must be drawn before the bars.
        final List<String> bars = new ArrayList<>(), captions = new ArrayList<>();
        final float[] plot = new float[2];
        ((ViewGroup) chart.findViewById(R.id.chart_container)).getChildAt(0).draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF bar, float rx, float ry, Paint paint) {
                int color = paint.getColor();
                if (paint.getStyle() == Paint.Style.STROKE) {
                    plot[0] = bar.top;
                    plot[1] = bar.height();
                } else {
                    // The bar's height over the plot height, times 20, rounded and halved, gives
                    // the score to the nearest half point: a bar at 45% of the plot gives 9 / 2.0
                    // = 4.5. The fill colour names the band, and any colour other than good or
                    // regular reads as low. A zero-height bar adds no score.
                    bars.add(bar.height() == 0 ? "" : " " + Math.round(20 * bar.height() / plot[1]) / 2.0
                            + (color == chart.getResources().getColor(R.color.colorAverageGood) ? " good"
                            : color == chart.getResources().getColor(R.color.colorAverageRegular) ? " regular" : " low"));
                }
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only text drawn above the plot's top counts as a day caption, so labels inside
                // the plot are skipped.
                if (y < plot[0]) {
                    captions.add(text);
                }
            }
        });
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < captions.size(); i++) {
            // Captions and bars pair by index, and a caption with no matching bar gets " -".
            out.append(i > 0 ? ", " : "").append(captions.get(i)).append(i < bars.size() ? bars.get(i) : " -");
        }
        return out.toString();
    }
}
