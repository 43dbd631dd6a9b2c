/*
 * Drives Main's weight features: the home tab's weight dialog, the chart on tab 3 and the
 * weight-goal preference on tab 5. It then checks toasts, stored preferences, the rows
 * FoodDatabase exports and what the chart draws. Helpers find a tab's view by the pager fragment
 * tag, answer the latest dialog and save weights straight to the database. Drawn is a Canvas that
 * records drawLine and drawText calls and reads line heights back as values against the y labels.
 */
package com.mirebex.ieatwell.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.WeightEntry;
import com.mirebex.ieatwell.app.database.FoodDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeightTest {
    private Main main;

    @Before
    public void startMain() {
        // Same steps as TestSupport.startMain(): the first-run flag is written before Main is
        // built.
        TestSupport.prefs().edit().putBoolean("isFirstTime", false).commit();
        main = TestSupport.startMain(new Intent(RuntimeEnvironment.getApplication(), Main.class));
    }

    @Test
    public void weightFromTheHomeDialogReachesTheChartInTheChosenUnit() {
        tab(0).findViewById(R.id.home_weight_layout).performClick();
        TestSupport.idle();
        // No unit preference is stored yet, so the dialog asks in Kg.
        assertEquals("Your weight ( Kg )", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        answerWeightDialog("80");
        assertEquals("Your weight has been saved", toastText());

        // The unit and goal are written straight to the preferences after the save, so the chart
        // must convert the stored row: the 80 Kg saved above is expected as 173.91 Lb.
        TestSupport.prefs().edit().putString("user_weight_unit", "Lb").putFloat("user_weight_goal", 75).commit();
        main.selectTab(3);
        TestSupport.idle();
        View chart = tab(3);
        assertEquals("173.91 Lb", text(chart, R.id.textBannerWeight));
        assertEquals("Your weight (Lb)", text(chart, R.id.chart_footer_your_weight));
        Drawn drawn = draw(chart);
        double[] week = new double[7];
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so day - 1 is today's slot in a
        // Sunday-first week. The weight entered today is expected from that slot to the end of the
        // week and 0 before it. On a Wednesday, for example, slots 3 to 6 hold 173.91 and 0 to 2
        // hold 0.
        for (int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1; day < 7; day++) week[day] = 173.91;
        assertArrayEquals(week, drawn.values(Color.WHITE), 0.01);
        assertArrayEquals(new double[]{75, 75, 75, 75, 75, 75, 75},
                drawn.values(main.getResources().getColor(R.color.colorAverageRegular)), 0.01);
        // values() takes the last drawn text as the top y label, so the axis is expected to run up
        // to 450.
        assertEquals("450", drawn.texts.get(drawn.texts.size() - 1));
    }

    @Test
    public void emptyOrUnreadableFieldOrCancelSavesNothing() {
        tab(0).findViewById(R.id.home_weight_layout).performClick();
        TestSupport.idle();
        // A lone dot and an empty field both end with the no-weight toast; then the third dialog
        // is cancelled.
        answerWeightDialog(".");
        assertEquals("No weight has been registered", toastText());
        tab(0).findViewById(R.id.home_weight_layout).performClick();
        TestSupport.idle();
        answerWeightDialog("");
        assertEquals("No weight has been registered", toastText());
        tab(0).findViewById(R.id.home_weight_layout).performClick();
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // exportWeights returns columns indexed by row, so the length of column 0 is the number of
        // stored rows.
        assertEquals(0, new FoodDatabase(main).exportWeights()[0].length);
    }

    @Test
    public void goalSettingsRecordTodayAndKeepAnEarlierDay() {
        // A weight from yesterday, so the test can show that today's saves leave that row alone.
        saveWeight(-1, 80, "Kg");
        TestSupport.prefs().edit().putString("user_weight_unit", "Lb").commit();
        main.selectTab(5);
        TestSupport.idle();
        AlertDialog dialog = openWeightGoal();
        // The field is filled with the latest stored weight in the preferred unit: 80 Kg shows as
        // 173.91.
        assertEquals("173.91", ((EditText) dialog.findViewById(R.id.weight)).getText().toString());
        ((EditText) dialog.findViewById(R.id.weight_goal)).setText("75");
        ((Spinner) dialog.findViewById(R.id.gender)).setSelection(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        dialog = openWeightGoal();
        ((EditText) dialog.findViewById(R.id.weight)).setText("172");
        ((Spinner) dialog.findViewById(R.id.weight_unit)).setSelection(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertEquals(75f, TestSupport.prefs().getFloat("user_weight_goal", 0), 0);
        assertEquals("F", TestSupport.prefs().getString("user_gender", ""));
        assertEquals("Kg", TestSupport.prefs().getString("user_weight_unit", ""));
        // Two confirmed dialogs today leave a single row for today, holding the last answer, 172
        // in Kg, next to yesterday's 80 Kg.
        assertWeights(new Object[]{80.0, "Kg", 172.0, "Kg"});
    }

    @Test
    public void chartDialogRecordsTodayWithoutTouchingAnEarlierDay() {
        saveWeight(-1, 80, "Kg");
        main.selectTab(3);
        TestSupport.idle();
        tab(3).findViewById(R.id.today_weight_layout).performClick();
        TestSupport.idle();
        answerWeightDialog("79");
        // Saving from the chart's dialog keeps the pager on the chart tab.
        assertEquals(3, currentTab());
        assertWeights(new Object[]{80.0, "Kg", 79.0, "Kg"});
    }

    @Test
    public void chartPagesBackButNeverPastThisWeekAndShares() {
        main.selectTab(3);
        TestSupport.idle();
        View chart = tab(3);
        String thisWeek = text(chart, R.id.dates_range);
        chart.findViewById(R.id.arrow_right).performClick();
        // The right arrow does not move past the current week, so the range text is unchanged.
        assertEquals(thisWeek, text(chart, R.id.dates_range));
        chart.findViewById(R.id.arrow_left).performClick();
        TestSupport.idle();
        String[] lastWeek = AppHelpers.getWeekDayLabels(-1)[0];
        // The first text the chart draws is its first day label, expected to be last week's first
        // label from AppHelpers.
        assertEquals(lastWeek[0], draw(chart).texts.get(0));
        chart.findViewById(R.id.arrow_right).performClick();
        assertEquals(thisWeek, text(chart, R.id.dates_range));

        chart.findViewById(R.id.social_buttons_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    private View tab(int position) {
        // The tag pattern is the one the pager adapter uses for each position. A page that has not
        // been made gives null here, and the getView call then throws.
        return main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    private int currentTab() {
        return ((android.support.v4.view.ViewPager) main.findViewById(R.id.container)).getCurrentItem();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        // The toast is read through a custom view holding a TextView with the app's R.id.text; a
        // plain text toast would have no such view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static void answerWeightDialog(String weight) {
        // Always answers the dialog shown most recently, so callers must open it and run the
        // looper first.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.weight)).setText(weight);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private AlertDialog openWeightGoal() {
        ListView list = tab(5).findViewById(android.R.id.list);
        // The click goes to the first shown row of the settings list, which these tests treat as
        // the weight-goal preference; the list must already be laid out.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void saveWeight(int daysAfterToday, double weight, String unit) {
        WeightEntry entry = new WeightEntry();
        entry.weight = weight;
        entry.unit = unit;
        entry.date = AppHelpers.dateAfterDays(daysAfterToday);
        new FoodDatabase(main).saveWeight(entry);
    }

    /** Weight and unit of each stored row, oldest first. */
    private void assertWeights(Object[] expected) {
        // Columns 2 and 3 hold each row's weight and unit; the row count comes from column 0.
        Object[][] rows = new FoodDatabase(main).exportWeights();
        List<Object> actual = new ArrayList<Object>();
        for (int i = 0; i < rows[0].length; i++) {
            actual.add(rows[2][i]);
            actual.add(rows[3][i]);
        }
        assertArrayEquals(expected, actual.toArray());
    }

    /** Draws the chart view and keeps its lines and texts, read back as values against the y labels. */
    private static Drawn draw(View chart) {
        // The chart is the first child of its container. The bitmap takes the chart's laid-out
        // size, so the tab must have been shown and laid out.
        View view = ((ViewGroup) chart.findViewById(R.id.chart_container)).getChildAt(0);
        Drawn drawn = new Drawn(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(drawn);
        return drawn;
    }

    /**
     * Only drawLine and drawText are overridden to record instead of draw, so other drawing still
     * goes to the bitmap and is not recorded.
     */
    private static final class Drawn extends Canvas {
        final List<float[]> lines = new ArrayList<float[]>();
        final List<Integer> colors = new ArrayList<Integer>();
        final List<String> texts = new ArrayList<String>();
        final List<Float> textYs = new ArrayList<Float>();
        float textSize;

        Drawn(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            // The x ends are dropped, since values() reads only heights.
            lines.add(new float[]{startY, stopY});
            colors.add(paint.getColor());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            textYs.add(y);
            // The size is overwritten on each text, so values() uses the last one and assumes the
            // y labels share one size.
            textSize = paint.getTextSize();
        }

        /** The points of the lines in one color, in the unit of the y labels (the last 11 texts). */
        double[] values(int color) {
            int last = texts.size() - 1;
            // The label 11th from the end is read as zero. Its baseline lies half a text size
            // below the height it marks.
            double zeroY = textYs.get(last - 10) - textSize / 2;
            // Pixels per unit come from the distance between the bottom and top labels over the
            // top label's value. For example, with the zero label's baseline at 510, size 20 and
            // "450" at 60, zeroY is 500 and perUnit is 1, so a point at y 325 reads as 175.
            double perUnit = (textYs.get(last - 10) - textYs.get(last)) / Double.parseDouble(texts.get(last));
            List<Float> ys = new ArrayList<Float>();
            for (int i = 0; i < lines.size(); i++) {
                if (colors.get(i) == color) {
                    // The first line of the colour gives its start and every line gives its end,
                    // so n joined segments yield n + 1 points. Lines of the same colour from
                    // another series would merge in.
                    if (ys.isEmpty()) ys.add(lines.get(i)[0]);
                    ys.add(lines.get(i)[1]);
                }
            }
            double[] values = new double[ys.size()];
            // Screen y grows downward, so a height above zeroY becomes a positive value.
            for (int i = 0; i < values.length; i++) values[i] = (zeroY - ys.get(i)) / perUnit;
            return values;
        }
    }
}
