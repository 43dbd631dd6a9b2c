/*
 * Checks the rewards tab of Main once three good earlier days are stored. Setup saves the meals,
 * starts Main through TestSupport, and finds the rewards list inside the fragment the pager holds
 * for position 4. The tests read the day counts on the cards and in the navigation header. They
 * tap cards by sending touch events to their centres, then read the activity Robolectric records
 * as started.
 */
package com.mirebex.ieatwell.app;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mirebex.ieatwell.app.Activity.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    private Main main;
    private RecyclerView grid;

    /** Three earlier days scoring 7 or more, then the rewards tab of a new Main. */
    @Before
    public void threeGoodDays() {
        for (int day = 1; day <= 3; day++) {
            // The score is 7 + day % 2, so day 1 gives 8, day 2 gives 7 and day 3 gives 8, stored
            // 1, 2 and 3 days back; every one of the three days scores at least 7.
            TestSupport.saveMeal("meal", 7 + day % 2, -day);
        }
        // The meals are saved before Main is built, so they are already in the database when its
        // tabs are first made.
        main = TestSupport.startMain();
        // The tag "android:switcher:<container id>:4" is the one the pager adapter gives the page
        // at position 4; this yields null, and then throws, if that page has not been made yet.
        grid = main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":4")
                .getView().findViewById(R.id.rewards_recycler_view);
    }

    private String days(int position) {
        // getChildAt counts laid-out children, so a position matches a card only while the list
        // shows its cards from the first one on.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tvDays)).getText().toString();
    }

    private void tap(int position) {
        View card = grid.getChildAt(position);
        // getLeft and getTop are relative to the grid, so the point lies in the grid's own
        // coordinates, which is what its dispatchTouchEvent expects.
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click on ACTION_UP rather than running it during the touch, so the
        // looper must run before the result is read.
        TestSupport.idle();
    }

    @Test
    public void cardsCountTheDaysLeftUntilEachRewardIsReached() {
        // With three good days behind, the first two cards count as reached, the third needs 4
        // more days and the sixth 57; the header repeats the third card's 4.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.rewards_completed), days(0));
        assertEquals(main.getString(R.string.rewards_completed), days(1));
        assertEquals("4 " + main.getString(R.string.days_left), days(2));
        assertEquals("57 " + main.getString(R.string.days_left), days(5));
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("4 " + main.getString(R.string.days_left_sidenav),
                ((TextView) header.findViewById(R.id.sidenav_title_days)).getText().toString());
    }

    @Test
    public void tapOnAReachedRewardSharesItsImageAndOthersDoNothing() {
        tap(2);
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.rewards_completed), share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream's URI path is opened as a local file, so the image must already be written
        // out and not empty when the share starts.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }
}
