/*
 * Robolectric tests drive Main's home tab and the AddFood meal editor through real clicks. A click
 * on Main only records an intent, which openAddFood replays to build AddFood. save then replays
 * AddFood's outgoing intent to build a fresh Main, so each round trip reads views from a new Main.
 * Helpers tick rows in AddFood's healthy and unhealthy RecyclerViews and read the score SeekBar.
 * The tests cover score sums and bounds, the tooltip text, a camera photo stored with a meal, the
 * empty-day block with its date arrows, and the follow links and rate prompt.
 */
package com.mirebex.ieatwell.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirebex.ieatwell.app.Activity.AddFood;
import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Util.FoodItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {


    /** Opens AddFood as the clicked view asks Main to. */
    private static AddFood openAddFood(Main main, View clicked) {
        // Under Robolectric the click does not switch screens; it queues the intent that Main
        // would start. The next line takes that intent off Main's queue, so a later call sees only
        // intents started after this one.
        clicked.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AddFood addFood = Robolectric.buildActivity(AddFood.class, intent).setup().get();
        // Idles the looper after setup so work queued while AddFood starts has run before the
        // caller reads its lists and SeekBar.
        TestSupport.idle();
        return addFood;
    }

    /**
     * Rows are child indexes of the laid-out RecyclerView, so only rows that are already laid out
     * can be reached. Each click toggles that row's checkbox, so passing the same rows twice
     * unticks them again.
     */
    private static void check(AddFood addFood, int listId, int... rows) {
        RecyclerView list = addFood.findViewById(listId);
        for (int row : rows) {
            list.getChildAt(row).findViewById(R.id.checkBox).performClick();
        }
    }

    /**
     * The meal's score is the SeekBar progress; a new meal starts at 5.
     */
    private static int score(AddFood addFood) {
        return ((SeekBar) addFood.findViewById(R.id.food_score)).getProgress();
    }

    /** Saves the meal and starts Main again as AddFood hands on to it. */
    private static Main save(AddFood addFood) {
        // The assertion makes the test fail if saving did not finish AddFood; the activity AddFood
        // starts next is the Main that gets rebuilt.
        addFood.findViewById(R.id.save_food).performClick();
        assertTrue(addFood.isFinishing());
        return TestSupport.startMain(shadowOf(addFood).getNextStartedActivity());
    }

    private static String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void addedMealIsListedOnHomeWithItsScoreAndCanBeEdited() {
        Main main = TestSupport.startMain();
        AddFood addFood = openAddFood(main, main.findViewById(R.id.fab_add_food));
        assertEquals(5, score(addFood));
        ((EditText) addFood.findViewById(R.id.food_description)).setText("Salad and fish");
        // Rows 0 and 1 of the healthy list together raise the starting 5 to 9.
        check(addFood, R.id.healthy_list, 0, 1);
        assertEquals(9, score(addFood));

        main = save(addFood);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_block_with_record).getVisibility());
        assertEquals("9/10", text(main, R.id.food_text_score));
        // With a day score of 9, the average line shows the chart_footer_eat_goods text.
        assertEquals(main.getString(R.string.chart_footer_eat_goods), text(main, R.id.home_eat_ave_value));
        ListView meals = main.findViewById(R.id.food_list_view);
        assertEquals(1, meals.getAdapter().getCount());
        // The first card is the meal just saved; its icon shows the bare score, without "/10".
        View card = meals.getChildAt(0);
        assertEquals("Salad and fish", ((TextView) card.findViewById(R.id.food_description)).getText().toString());
        assertEquals("9", ((TextView) card.findViewById(R.id.food_icon)).getText().toString());

        // Clicking the card reopens AddFood with the saved meal loaded rather than a blank one, as
        // the description and the score of 9 show.
        addFood = openAddFood(main, card);
        assertEquals("Salad and fish", ((EditText) addFood.findViewById(R.id.food_description)).getText().toString());
        assertEquals(9, score(addFood));
        // Unhealthy row 0 costs one point, so 9 becomes 8.
        check(addFood, R.id.unhealthy_list, 0);
        assertEquals(8, score(addFood));
        main = save(addFood);
        meals = main.findViewById(R.id.food_list_view);
        // Saving an edited meal replaces it, so the list still holds one meal.
        assertEquals(1, meals.getAdapter().getCount());
        assertEquals("8/10", text(main, R.id.food_text_score));
    }

    @Test
    public void scoreStaysWithinZeroAndTenWhateverIsChecked() {
        Main main = TestSupport.startMain();
        AddFood addFood = openAddFood(main, main.findViewById(R.id.fab_add_food));
        // Rows 0 and 1 alone add 4, so six healthy rows would go past 10; the score is held at 10.
        check(addFood, R.id.healthy_list, 0, 1, 2, 3, 4, 5);
        assertEquals(10, score(addFood));
        // Clicking the same six rows again unticks them, and five unhealthy rows then push the
        // score down to its floor of 0.
        check(addFood, R.id.healthy_list, 0, 1, 2, 3, 4, 5);
        check(addFood, R.id.unhealthy_list, 0, 1, 2, 3, 4);
        assertEquals(0, score(addFood));
    }

    @Test
    public void infoIconShowsTheChoiceDescriptionAndScore() {
        Main main = TestSupport.startMain();
        AddFood addFood = openAddFood(main, main.findViewById(R.id.fab_add_food));
        RecyclerView list = addFood.findViewById(R.id.unhealthy_list);
        list.getChildAt(0).findViewById(R.id.tooltipIcon).performClick();
        TestSupport.idle();

        // The tooltip is found as the application's latest PopupWindow, not through the activity.
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        // The expected text is the row's description, then a space and a newline, then the
        // localized "score" label and the row's points, -1 for unhealthy row 0.
        String text = addFood.getResources().getStringArray(R.array.unhealthy_descriptions)[0]
                + " \n" + addFood.getString(R.string.score) + ": -1";
        assertEquals(text, ((TextView) ((ViewGroup) tooltip.getContentView()).getChildAt(1)).getText().toString());
    }

    /**
     * Native graphics mode gives the Bitmap real pixels, so it can be written to a file and read
     * back at its true size.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTakenForAMealIsSavedWithItAndShownWhenEdited() {
        Main main = TestSupport.startMain();
        AddFood addFood = openAddFood(main, main.findViewById(R.id.fab_add_food));
        addFood.findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(addFood).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The fake camera result carries an 8x8 thumbnail in the "data" extra, the same way a
        // camera returns an ACTION_IMAGE_CAPTURE thumbnail.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(addFood).receiveResult(camera, Activity.RESULT_OK, result);

        main = save(addFood);
        // The saved FoodItem's unit field holds the photo's file path, and that file must not be
        // empty.
        String path = ((FoodItem) ((ListView) main.findViewById(R.id.food_list_view)).getAdapter().getItem(0)).unit;
        assertTrue(new File(path).length() > 0);
        View card = ((ListView) main.findViewById(R.id.food_list_view)).getChildAt(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.food_share).getVisibility());

        addFood = openAddFood(main, card);
        ImageView photo = addFood.findViewById(R.id.food_photo);
        // A width of 8 proves that the reopened editor shows the stored photo.
        assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void dayWithoutMealsShowsTheEmptyBlockAndArrowsStopAtToday() {
        Main main = TestSupport.startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_block_without_record).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.home_block_with_record).getVisibility());
        assertEquals(main.getString(R.string.today_title), text(main, R.id.food_text_date));

        // Stepping back one day hides the goal layout. The first right click returns to today; the
        // second cannot pass today, so the title stays today_title.
        main.findViewById(R.id.arrow_left).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.home_goal_layout).getVisibility());
        main.findViewById(R.id.arrow_right).performClick();
        main.findViewById(R.id.arrow_right).performClick();
        assertEquals(main.getString(R.string.today_title), text(main, R.id.food_text_date));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_goal_layout).getVisibility());

        // Clicking the goal area moves the pager to tab 4, the rewards tab.
        main.findViewById(R.id.home_goal_layout_click).performClick();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertEquals(main.getString(R.string.rewards_title), main.getSupportActionBar().getTitle());
    }

    @Test
    public void followLinksOpenAndTheRatePromptShowsOnItsLaunch() {
        // A launch count of 0 stored before startup makes this launch show the rate prompt, whose
        // dialog title is do_you_like.
        TestSupport.prefs().edit().putLong("launch_count", 0).commit();
        Main main = TestSupport.startMain();
        assertEquals(main.getString(R.string.do_you_like), shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        main.findViewById(R.id.follow_button_twitter).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }
}
