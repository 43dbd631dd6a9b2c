/*
 * Shows one day's food log, weight, weekly quality banner and reward progress on the home screen,
 * with arrows that move the viewed day back and forward. The viewed day is a day offset read and
 * changed through static calls on ProgressCounter, not through a field of this fragment. Every
 * loader reads that offset, so each arrow click changes it first and then reruns loadFoodList,
 * loadWeight, loadRecordChart and loadGoal in that order. The loaders write through rootView, so
 * they only work between onCreateView and onDestroyView. Other taps open food entry, the weight
 * dialog, other tabs of Main or outside links, and ad and rating prompts are driven by counters
 * kept in preferences.
 */
package com.mirebex.ieatwell.app.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirebex.ieatwell.app.Activity.AddFood;
import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;
import com.mirebex.ieatwell.app.Preferences.WeightDialogFragment;
import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Util.AdHelper;
import com.mirebex.ieatwell.app.Util.DailyFoodGroups;
import com.mirebex.ieatwell.app.Util.FoodItemAdapter;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.InterstitialAdHelper;
import com.mirebex.ieatwell.app.Util.MealLog;
import com.mirebex.ieatwell.app.Util.ProgressCounter;
import com.mirebex.ieatwell.app.Util.RateDialog;
import com.mirebex.ieatwell.app.Util.WeightEntry;
import com.mirebex.ieatwell.app.database.FoodDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class HomeFragment extends Fragment {

    private ListView foodListView;
    /**
     * Adapter over the viewed day's foods; it is replaced each time loadFoodList finds foods, and
     * left as it was when the day is empty.
     */
    FoodItemAdapter foodListAdapter;
    /**
     * Day groups for the viewed date from the last loadFoodList; after that runs it is never
     * empty, because a placeholder from createTodayGroups replaces an empty result.
     */
    private List<MealLog> dayRecords;

    private ImageView arrowLeft ;
    private ImageView arrowRight ;

    /**
     * Weight for the viewed day as set by loadWeight, and the same object the weight dialog
     * receives, so loadWeight must run before the weight card can be tapped.
     */
    WeightEntry weightEntry;
    /**
     * Cleared in onDestroyView; every load method writes through it.
     */
    private View rootView = null;

    /**
     * Preference key that counts taps on the weight card, read and saved through PreferenceHelper.
     */
    String addWeightKey = "addWeight";
    /**
     * Every third tap on the weight card also shows an interstitial ad.
     */
    Integer weightDialogInterval = 3;

    @SuppressWarnings("WeakerAccess")
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home_new, container, false);

        arrowLeft = (ImageView) rootView.findViewById(R.id.arrow_left);
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Moves the viewed day back with no lower bound, then reruns the four loaders so
                // every card shows the new day.
                ProgressCounter.decrement();
                loadFoodList();
                loadWeight();
                loadRecordChart();
                loadGoal();
            }
        });

        arrowRight = (ImageView) rootView.findViewById(R.id.arrow_right);
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Moves forward only while the offset is not 0, so the view cannot go past the day
                // shown at offset 0; loadFoodList dims this arrow at 0 to match.
                if (ProgressCounter.getCount() != 0) {
                    ProgressCounter.increment();
                    loadFoodList();
                    loadWeight();
                    loadRecordChart();
                    loadGoal();
                }
            }
        });

        // The offset is not reset here, so the view opens on whatever day ProgressCounter
        // currently holds.
        loadFoodList();
        loadWeight();
        loadRecordChart();
        loadGoal();

        // The empty-day block, the block with a score and the floating button below all open food
        // entry the same way, so a tap anywhere on the day summary adds food.
        rootView.findViewById(R.id.home_block_without_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFood.launch((Main) getActivity(), -1);
            }
        });

        rootView.findViewById(R.id.home_block_with_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFood.launch((Main) getActivity(), -1);
            }
        });

        ImageButton btnFAB = (ImageButton) rootView.findViewById(R.id.fab_add_food);
        btnFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddFood.launch((Main) getActivity(), -1);
            }
        });

        CardView btnWeight = (CardView) rootView.findViewById(R.id.home_weight_layout);
        btnWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity();
                // The new count is one more than the saved value; for example, stored 5 gives 6,
                // and 6 % 3 == 0 shows the ad before the dialog opens.
                int counter = PreferenceHelper.getIntSetting(context, addWeightKey) + 1;
                if (counter % weightDialogInterval == 0) {
                    InterstitialAdHelper.showAd();
                }
                // Saved after the ad check and before the dialog opens, so the count rises on
                // every tap whether or not the dialog is confirmed.
                PreferenceHelper.saveInt(context, addWeightKey, counter);


                WeightDialogFragment alert = new WeightDialogFragment();
                // Passes the shared entry loaded by loadWeight; request code 1 on the target
                // fragment is the code onActivityResult checks.
                alert.weightRecord = HomeFragment.this.weightEntry;
                alert.setTargetFragment(HomeFragment.this, 1);
                alert.show(getFragmentManager().beginTransaction(), "dialog_weight");
            }
        });

        // Follow Us links
        rootView.findViewById(R.id.follow_button_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((Main) getActivity()).openLink("https://www.facebook.com/exampleapp/");
            }
        });

        rootView.findViewById(R.id.follow_button_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((Main) getActivity()).openLink("https://www.twitter.com/exampleapp");
            }
        });

        rootView.findViewById(R.id.follow_button_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((Main) getActivity()).openLink("https://www.instagram.com/exampleapp/");
            }
        });

        rootView.findViewById(R.id.follow_button_google_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((Main) getActivity()).openLink("https://plus.google.com/100000000000000000000/posts");
            }
        });

        // Rating handling.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read with a default of 10, so a missing key never equals 0; the dialog appears only when
        // the stored value is exactly 0.
        long launchCount = prefs.getLong("launch_count", 10);
        if (launchCount == 0) {
            SharedPreferences.Editor editor = prefs.edit();
            // The count is reset to 30, but the edit is not applied here; the editor is handed
            // uncommitted to RateDialog.show.
            launchCount = 30;
            editor.putLong("launch_count", launchCount);
            RateDialog.show(getActivity(), editor);
        }

        // A tap on the weekly banner switches Main to tab 2, and a tap on the goal card below
        // switches it to tab 4.
        rootView.findViewById(R.id.record_legend_layout_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).selectTab(2);
            }
        });
        rootView.findViewById(R.id.home_goal_layout_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).selectTab(4);
            }
        });

        // With ads enabled, the promo card opens a store page through ACTION_VIEW; otherwise the
        // outer cardview_aqualert container is hidden.
        if (new AdHelper(getActivity()).areAdsEnabled()) {
            rootView.findViewById(R.id.card_aqualert).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Main) getActivity()).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.waterapp")));
                }
            });
        } else {
            rootView.findViewById(R.id.cardview_aqualert).setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, set on the weight dialog, is handled; a RESULT_OK from it switches
        // Main to tab 0.
        switch(requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    ((Main) getActivity()).selectTab(0);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadFoodList() {
        // The viewed day, formatted as yyyy-MM-dd with Locale.US so the query string keeps ASCII
        // digits under any device locale.
        Date date = AppHelpers.dateAfterDays(ProgressCounter.getCount());
        DailyFoodGroups mDailyFoodGroups = new DailyFoodGroups();
        FoodDatabase db = new FoodDatabase(getActivity());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            // groupByDate can throw ParseException; the catch below then leaves the views
            // untouched.
            mDailyFoodGroups.groupByDate(db.getFoodsOnDate(format.format(date)));
            dayRecords = mDailyFoodGroups.dayGroups;

            // An empty result is replaced by a placeholder group so that get(0) below cannot fail
            // on a day with no foods.
            if (dayRecords.size() == 0)
                dayRecords = DailyFoodGroups.createTodayGroups();

            MealLog dayRecord = dayRecords.get(0);
            int average = dayRecord.averageCalories();

            ((TextView) rootView.findViewById(R.id.food_text_date)).setText(DateUtils.isToday(date.getTime()) ?
                    getResources().getString(R.string.today_title) :
                    DateUtils.getRelativeTimeSpanString(date.getTime()));

            // An average of 0 counts as no record: the empty-day block and the home background
            // drawable replace the score, the list and the band colour.
            if (average == 0) {
                rootView.findViewById(R.id.home_block_without_record).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.home_block_with_record).setVisibility(View.GONE);
                rootView.findViewById(R.id.home_list_items).setVisibility(View.GONE);
                rootView.findViewById(R.id.home_block).setBackground(getResources().getDrawable(R.drawable.bg_home));
            } else {
                rootView.findViewById(R.id.home_block_without_record).setVisibility(View.GONE);
                rootView.findViewById(R.id.home_block_with_record).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.home_list_items).setVisibility(View.VISIBLE);

                ((TextView) rootView.findViewById(R.id.food_text_score)).setText(Integer.toString(average) + "/10");

                int aveColor;
                TextView averageTextView = (TextView) rootView.findViewById(R.id.home_eat_ave_value);
                // Bands are 7 and above for good, 4 to 6 for regular, and anything lower for low;
                // for example, 5 takes the regular text and colour.
                if (average >= 7) {
                    averageTextView.setText(getResources().getString(R.string.chart_footer_eat_goods));
                    aveColor = R.color.colorAverageGood;
                } else if (average >= 4 && average < 7) {
                    averageTextView.setText(getResources().getString(R.string.chart_footer_eat_normals));
                    aveColor = R.color.colorAverageRegular;
                } else {
                    averageTextView.setText(getResources().getString(R.string.chart_footer_eat_bads));
                    aveColor = R.color.colorAverageLow;
                }

                averageTextView.setVisibility(View.VISIBLE);
                // The home block background becomes the band colour resource, replacing the
                // drawable that is set for empty days.
                rootView.findViewById(R.id.home_block).setBackgroundResource(aveColor);
            }

            foodListView = (ListView) rootView.findViewById(R.id.food_list_view);

            // When the day has no foods the list is hidden, and the previous adapter stays in
            // place instead of being swapped for an empty one.
            if (dayRecord.foods.size() == 0) {
                foodListView.setVisibility(View.GONE);
            } else {
                foodListAdapter = new FoodItemAdapter(getActivity(), dayRecord.foods, false);
                foodListView.setAdapter(foodListAdapter);
                float listItemHeight = getResources().getDimension(R.dimen.list_item_height);
                AppHelpers.setListViewHeight(foodListView, listItemHeight);
                foodListView.setVisibility(View.VISIBLE);
            }

            ScrollView scrollView =(ScrollView) rootView.findViewById(R.id.scroll);
            // Returns the scroll view to the top after each reload, so a newly chosen day opens at
            // its header.
            scrollView.pageScroll(View.FOCUS_UP);

            // Dims the forward arrow at offset 0, where its click handler does nothing.
            if (ProgressCounter.getCount() == 0) {
                arrowRight.setAlpha(0.3f);
            } else {
                arrowRight.setAlpha(1.0f);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void loadWeight() {
        FoodDatabase db = new FoodDatabase(getActivity());
        Date date = AppHelpers.dateAfterDays(ProgressCounter.getCount());
        // Weight record returned for the viewed date; its own date may differ from that date,
        // which the check below handles.
        weightEntry = db.getLatestWeight(date);

        String weightUnit = PreferenceHelper.loadUserSettings(getActivity()).weightUnit;

        double weightValue = weightEntry.weight;



        String weightDateFormatted = AppHelpers.formatDate(weightEntry.date);
        String todayDateFormatted = AppHelpers.formatDate(AppHelpers.dateAfterDays(ProgressCounter.getCount()));

        // When the record's formatted date differs from the viewed day, the entry gets index -1
        // and is re-dated to that day, so the dialog receiving it works on the viewed day while
        // the shown value carries over.
        if (weightDateFormatted.compareTo(todayDateFormatted) != 0) {
            weightEntry.setIndex(-1);
            weightEntry.date = AppHelpers.dateAfterDays(ProgressCounter.getCount());
        }

        // Converts only when the stored unit and the display unit differ; any display setting
        // other than "Kg" is treated as pounds, so 70 stored in Kg under a non-Kg setting shows
        // kgToLb(70).
        if (weightUnit.equals("Kg")) {
            if (weightEntry.unit.equals("Lb")) {
                weightValue = AppHelpers.lbToKg(weightValue);
            }
        } else {
            if (weightEntry.unit.equals("Kg")) {
                weightValue = AppHelpers.kgToLb(weightValue);
            }
        }

        ((TextView) rootView.findViewById(R.id.home_weight_value)).setText(Double.toString(weightValue) + " " + weightUnit);

        // Offset 0 uses the present-tense label and every other offset the past one.
        if (ProgressCounter.getCount() == 0) {
            ((TextView) rootView.findViewById(R.id.home_weight_label)).setText(getString(R.string.home_weight_label));
        } else {
            ((TextView) rootView.findViewById(R.id.home_weight_label)).setText(getString(R.string.home_weight_label_past));
        }
    }

    private void loadGoal() {
        // Reward progress is shown only at offset 0 and hidden for every other day.
        if (ProgressCounter.getCount() == 0) {
            boolean claimed = ((Main) getActivity()).rewardWon;
            // getRewardInfo is called with the inverse of Main.rewardWon and returns, in order, an
            // image resource, the days left and an index into the rewards_name array.
            int[] rewardInfo = AppHelpers.getRewardInfo(getActivity(), !claimed);
            int imgResId = rewardInfo[0];
            int daysToReward = rewardInfo[1];
            int rewardId = rewardInfo[2];
            String rewardName = getResources().getStringArray(R.array.rewards_name)[rewardId];
            rootView.findViewById(R.id.home_goal_layout).setVisibility(View.VISIBLE);
            ((ImageView)rootView.findViewById(R.id.image_reward)).setImageResource(imgResId);
            ((TextView)rootView.findViewById(R.id.reward_name)).setText(rewardName);

            // A claimed reward shows the completed text instead of a day count.
            if (claimed) {
                ((TextView) rootView.findViewById(R.id.days_to_reward)).setText(getResources().getString(R.string.rewards_completed));
            } else {
                ((TextView) rootView.findViewById(R.id.days_to_reward)).setText(Integer.toString(daysToReward) + " " + getResources().getString(R.string.days_left_sidenav));
            }

        } else {
            rootView.findViewById(R.id.home_goal_layout).setVisibility(View.GONE);
        }
    }

    private void loadRecordChart() {
        // Like the goal card, the weekly banner appears only at offset 0, and it always covers the
        // current week rather than the viewed day.
        if (ProgressCounter.getCount() == 0) {
            rootView.findViewById(R.id.record_legend_card).setVisibility(View.VISIBLE);
            Double[] averages;
            FoodDatabase db;

            AppHelpers helpers = new AppHelpers();
            db = new FoodDatabase(getActivity());

            // getWeekRange(0) holds the start and end as strings in slots 0 and 1 and the query
            // limit as an Integer in slot 4.
            Object[] weekRange = helpers.getWeekRange(0);
            String startDate, endDate;
            startDate = (String) weekRange[0];
            endDate = (String) weekRange[1];
            int limit = (Integer) weekRange[4];
            averages = db.getQualityAverages(startDate, endDate, limit, false);

            double weekAverage = 0.0;
            double sum = 0.0;
            int countedDays = 0;

            // Each daily average is capped at 10, and days under 1 still add to the sum but not to
            // the divisor; for example, 12, 6 and 0.5 give a sum of 16.5 over 2 days, which is
            // 8.25 and falls in the good band.
            for (Double d : averages) {
                if (d > 10.0) { d = 10.0; }

                sum = sum + d;
                if (d >= 1) countedDays++;
            }
            // With no day at 1 or above the average stays 0.0, which selects the empty banner
            // below.
            if (countedDays > 0)
                weekAverage = sum/countedDays;

            String textBanner;
            int resIdBanner;

            // Bands are 7.0 and above for good, 4.5 up to 7.0 for average, and anything above 0.0
            // for low; 0.0 shows no text on the average background.
            if (weekAverage >= 7.0) {
                textBanner = getResources().getString(R.string.chart_footer_eat_good);
                resIdBanner = R.drawable.bg_banner_record_chart_good;
            } else if (weekAverage >= 4.5 && weekAverage < 7.0) {
                textBanner = getResources().getString(R.string.chart_footer_eat_normal);
                resIdBanner = R.drawable.bg_banner_record_chart_average;
            } else if (weekAverage > 0.0) {
                textBanner = getResources().getString(R.string.chart_footer_eat_bad);
                resIdBanner = R.drawable.bg_banner_record_chart_low;
            } else {
                textBanner = "";
                resIdBanner = R.drawable.bg_banner_record_chart_average;
            }

            TextView footer = (TextView) rootView.findViewById(R.id.textBannerAverage);
            footer.setText(textBanner);
            rootView.findViewById(R.id.record_legend_layout).setBackgroundResource(resIdBanner);
        } else {
            rootView.findViewById(R.id.record_legend_card).setVisibility(View.GONE);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference; the load methods dereference rootView, so they must not run
        // again until onCreateView sets it.
        rootView = null;
    }
}
