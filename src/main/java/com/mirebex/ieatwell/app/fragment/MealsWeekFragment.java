/*
 * Lists a week of logged meals day by day, with arrows to move between weeks and a button to share
 * the week. weekOffset picks the week passed to AppHelpers.getWeekRange. loadDateRange writes the
 * header range, and loadWeek rebuilds one inflated block per day, newest first, collecting the
 * days that have foods into weekMeals for sharing. The week is first drawn in onResume, after
 * onCreateView has found the views that loadWeek needs. Arrow and share taps also raise counters
 * saved through PreferenceHelper that show an interstitial ad at fixed intervals, and the host
 * activity must implement OnFragmentInteractionListener.
 */
package com.mirebex.ieatwell.app.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirebex.ieatwell.app.Activity.ShareAllFood;
import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;
import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Util.DailyFoodGroups;
import com.mirebex.ieatwell.app.Util.FoodItemAdapter;
import com.mirebex.ieatwell.app.Util.InterstitialAdHelper;
import com.mirebex.ieatwell.app.Util.MealLog;
import com.mirebex.ieatwell.app.Util.SerializableDayGroups;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.database.FoodDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class MealsWeekFragment extends Fragment {

    private View rootView;
    /**
     * Every third arrow tap shows an interstitial ad, counted under mealsWeekKey.
     */
    private Integer rateInterval = 3;
    private String mealsWeekKey = "mealsWeek";

    /**
     * Every second share press shows an ad in place of sharing, counted under mealsWeekShareKey.
     */
    private Integer shareInterval = 2;
    private String mealsWeekShareKey = "mealsWeekShare";

    /**
     * Days of the shown week that have foods; rebuilt by each loadWeek and handed to ShareAllFood.
     */
    private SerializableDayGroups weekMeals;

    private ImageView arrowLeft;
    private ImageView arrowRight;
    /**
     * 0 is the current week and negative values are earlier weeks; loadWeek clamps anything above
     * 0 back to 0.
     */
    private Integer weekOffset = 0;
    private LinearLayout mealsContainer;
    private TextView noMealsText;
    private ImageButton shareButton;

    @SuppressWarnings("WeakerAccess")
    public interface OnFragmentInteractionListener {
    }

    @SuppressWarnings("WeakerAccess")
    public static MealsWeekFragment newInstance() {
        MealsWeekFragment fragment = new MealsWeekFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadDateRange() {
        AppHelpers helpers = new AppHelpers();
        // Uses the string dates in slots 0 and 1, parses them with the yyyy-MM-dd pattern and
        // reformats them as month name and day in the default locale; on a ParseException the
        // header keeps its previous text.
        Object[] weekRange = helpers.getWeekRange(weekOffset);
        String startDate, endDate;
        startDate = (String) weekRange[0];
        endDate = (String) weekRange[1];

        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat sdfOutput = new SimpleDateFormat("MMMM dd");

        try {
            Date startDateObj = sdfInput.parse(startDate);
            Date endDateObj = sdfInput.parse(endDate);
            startDate = sdfOutput.format(startDateObj);
            endDate = sdfOutput.format(endDateObj);

            TextView datesRange = (TextView) rootView.findViewById(R.id.dates_range);
            datesRange.setText(AppHelpers.capitalize(startDate) + " - " + AppHelpers.capitalize(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void loadWeek() {
        // Returns when called before onCreateView has set the arrows, since the container views
        // are also unset then.
        if (arrowRight == null)
            return;

        // Clamps forward moves past the current week back to 0 and dims the forward arrow there.
        if (weekOffset >= 0) {
            arrowRight.setAlpha(0.3f);
            weekOffset = 0;
        } else {
            arrowRight.setAlpha(1.0f);
        }

        MealLog dayRecord;
        List<MealLog> dayRecords;
        Date startDateObj, endDateObj;
        SimpleDateFormat sdfInput, sdfOutput;
        AppHelpers helpers = new AppHelpers();
        Object[] weekRange = helpers.getWeekRange(weekOffset);
        // Slots 2 and 3 of the range hold the start and end as Date objects.
        startDateObj = (Date) weekRange[2];
        endDateObj = (Date) weekRange[3];

        // For the current week the end becomes midnight today, so days after today are not listed;
        // adding 0 days leaves the date unchanged.
        if (weekOffset == 0) {
            Calendar cal = Calendar.getInstance(Locale.US); // creates calendar
            cal.set(Calendar.HOUR_OF_DAY, 0); // zero out the hour
            cal.clear(Calendar.MINUTE);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);
            cal.add(Calendar.DAY_OF_MONTH, 0);
            endDateObj = cal.getTime(); // start of today
        }

        // Counts whole days between the two dates, rounded so that a 23-hour or 25-hour span
        // across a daylight-saving change still counts as one day; for example, Monday to
        // Wednesday gives 2, and the loop below builds 3 blocks.
        int daysBetween = (int) Math.round((endDateObj.getTime() - startDateObj.getTime()) / (1000.0 * 60 * 60 * 24));
        sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdfOutput = new SimpleDateFormat("EEEE dd");

        float listItemHeight = getResources().getDimension(R.dimen.list_item_height);
        // Old blocks are removed and the empty-state text is hidden before rebuilding; noMeals
        // turns false at the first day that has foods.
        mealsContainer.removeAllViews();
        noMealsText.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);
        boolean noMeals = true;

        weekMeals = new SerializableDayGroups();

        for (int i = 0; i <= daysBetween; ++i) {
            // The first pass uses the end date itself and each later pass moves endDateObj back
            // one day, so the blocks run from the end date down to the start date.
            if (i != 0) {
                Calendar cal = Calendar.getInstance(Locale.US); // creates calendar
                cal.setTime(endDateObj); // start from the previously shown day
                cal.set(Calendar.HOUR_OF_DAY, 0); // zero out the hour
                cal.clear(Calendar.MINUTE);
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);
                cal.add(Calendar.DAY_OF_MONTH, -1); // go back one day
                endDateObj = cal.getTime(); // returns new date object, one day before the given date
            }

            Date actualDate = endDateObj;

            try {
                @SuppressLint("InflateParams") View blockMeal = getActivity().getLayoutInflater().inflate(R.layout.food_week_list_view_item, null);

                TextView txtDate = (TextView) blockMeal.findViewById(R.id.day_week);
                txtDate.setText(AppHelpers.capitalize(sdfOutput.format(actualDate)));

                FoodDatabase db = new FoodDatabase(getActivity());
                DailyFoodGroups mDailyFoodGroups = new DailyFoodGroups();
                ListView foodListView = (ListView) blockMeal.findViewById(R.id.food_list_view);

                // Queried by a yyyy-MM-dd string with Locale.US digits; an empty result is
                // replaced by a placeholder so that get(0) cannot fail.
                mDailyFoodGroups.groupByDate(db.getFoodsOnDate(sdfInput.format(actualDate)));
                dayRecords = mDailyFoodGroups.dayGroups;

                if (dayRecords.size() == 0)
                    dayRecords = DailyFoodGroups.createTodayGroups();

                dayRecord = dayRecords.get(0);
                // Only days with foods go into the share list, but empty days still get a block
                // with a hidden list.
                if (!dayRecord.foods.isEmpty()) {
                    weekMeals.dayGroups.add(dayRecord);
                }

                if (dayRecord.foods.isEmpty()) {
                    foodListView.setVisibility(View.GONE);
                } else {
                    noMeals = false;
                    FoodItemAdapter foodListAdapter = new FoodItemAdapter(getActivity(), dayRecord.foods, true);
                    foodListView.setAdapter(foodListAdapter);
                    AppHelpers.setListViewHeight(foodListView, listItemHeight);
                }
                mealsContainer.addView(blockMeal);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        // With no foods all week, the container and the share button are hidden and the no-meals
        // text is shown.
        if (noMeals) {
            mealsContainer.setVisibility(View.GONE);
            noMealsText.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        } else {
            mealsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_meals_week, container, false);

        arrowLeft = (ImageView) rootView.findViewById(R.id.arrow_left);
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The left arrow runs loadDateRange before loadWeek, which works because moving
                // back never needs clamping.
                --weekOffset;
                loadDateRange();
                loadWeek();
                incrementPromptCount(mealsWeekKey, rateInterval);
            }
        });

        arrowRight = (ImageView) rootView.findViewById(R.id.arrow_right);
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The right arrow calls loadWeek first so its clamp to 0 is applied before
                // loadDateRange draws the header; the other order would show a future week's
                // range.
                ++weekOffset;
                loadWeek();
                loadDateRange();
                incrementPromptCount(mealsWeekKey, rateInterval);
            }
        });
        // Starts dimmed because the fragment opens on the current week.
        arrowRight.setAlpha(0.3f);

        shareButton = (ImageButton) rootView.findViewById(R.id.fab_share_food);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int counter = PreferenceHelper.getIntSetting(getActivity(), mealsWeekShareKey);
                counter++;
                PreferenceHelper.saveInt(getActivity(), mealsWeekShareKey, counter);

                // When the count lands on a multiple of 2, the press shows an ad and does not
                // share; for example, stored 3 becomes 4 and only the ad appears.
                if (counter % shareInterval == 0) {
                    InterstitialAdHelper.showAd();
                } else {
                    ShareAllFood.start(getActivity(), weekMeals);
                }
            }
        });

        // Draws the header range now; the meal list waits for onResume, which needs mealsContainer
        // and noMealsText, assigned just below.
        loadDateRange();
        mealsContainer = (LinearLayout) rootView.findViewById(R.id.child_meal);
        noMealsText = (TextView) rootView.findViewById(R.id.no_meals);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement the listener interface.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private OnFragmentInteractionListener listener;

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the week on every resume, so meals added elsewhere appear on return.
        loadWeek();
    }

    /**
     * Adds one to the counter saved under the given key and shows an ad when the new value is a
     * multiple of interval, saving the counter afterwards in either case; for example, with
     * interval 3, stored 2 becomes 3 and shows the ad.
     */
    public void incrementPromptCount(String setting, int interval) {
        Context context = getActivity();
        int counter = PreferenceHelper.getIntSetting(context, setting);
        counter++;

        if (counter % interval == 0) {
            InterstitialAdHelper.showAd();
        }
        PreferenceHelper.saveInt(context, setting, counter);
    }
}
