/*
 * Shows a week of recorded weights as a line chart with a flat goal line. It puts the latest
 * weight, in the user's unit, in a banner, pages back through earlier weeks with arrows, and
 * offers a tap area that opens a dialog for today's weight. onCreateView first resolves
 * latestWeight and then builds the chart through configureRenderer, loadData, loadBitmaps and
 * createChart, an order refreshChart repeats on each page change. loadData reads latestWeight to
 * fill days of the current week that are still ahead. Arrow clicks and dialog openings each count
 * toward their own ad interval under separate preference keys, and the dialog's result returns
 * through onActivityResult with request code 1.
 */
package com.mirebex.ieatwell.app.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;
import com.mirebex.ieatwell.app.Preferences.WeightDialogFragment;
import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.InterstitialAdHelper;
import com.mirebex.ieatwell.app.Util.LineChart;
import com.mirebex.ieatwell.app.Util.WeightEntry;
import com.mirebex.ieatwell.app.database.FoodDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public final class WeightChartFragment extends Fragment {
    private LineChart chart;
    private Typeface boldFont;
    private View rootView = null;

    // Define all variables required for the chart here
    private LinearLayout chartContainer;
    private XYMultipleSeriesRenderer chartRenderer;
    private XYMultipleSeriesDataset dataset;
    private CategorySeries series;
    /**
     * Second series, holding the goal weight once per drawn day so it appears as a flat line
     * beside the weights.
     */
    private CategorySeries goalSeries;
    private GraphicalView chartView;
    private FoodDatabase dataStore;
    /**
     * Each non-null weight divided by 10 for the chart's markers; for example, 72 gives 7.2.
     */
    private double[] percentages;
    private double highlightValue;
    private String[] labels;
    /**
     * Week offset from the current week: 0 is the current week and negative values are earlier
     * weeks. refreshChart resets any positive value to 0.
     */
    private Integer pageOffset = 0;
    /**
     * Counter key for arrow clicks.
     */
    private String prefKey = "chartWeight";
    /**
     * Separate counter key for opening the weight dialog, so the two actions reach their ad
     * intervals independently.
     */
    String addWeightKey = "addWeight";
    private Integer refreshInterval = 3;

    // Define all variables needed for creating a week chart here
    private Bitmap iconOrange;
    private Bitmap iconRed;
    private Bitmap iconGreen;
    private Bitmap iconGrey;
    private Bitmap iconWhite;
    private Bitmap[] markerIcons;
    private boolean paginated;
    /**
     * Day count taken from index 4 of the date range; it sizes the query and the x-axis maximum.
     */
    private int dayCount;
    WeightEntry weightEntry;

    // Define the main view arrows
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Latest weight already converted to the user's unit; loadData reads it, so it must be set
     * before loadData first runs.
     */
    double latestWeight = 0;

    /**
     * Create an empty constructor
     */
    public WeightChartFragment() {}

    /**
     * Create a new instance of this fragment
     */
    public static WeightChartFragment newInstance() {
        WeightChartFragment records = new WeightChartFragment();
        Bundle args = new Bundle();
        records.setArguments(args);

        return records;
    }

    /**
     * Creating a main view for this fragment
     * @param inflater layout inflater
     * @param container container
     * @param savedInstanceState saved state
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        rootView = inflater.inflate(R.layout.fragment_chart_weight,
                container, false);
        dataStore = new FoodDatabase(getActivity());
        // Must be set before loadData, since it decides which date range is queried.
        paginated = true;

        loadBitmaps();

        leftArrow = (ImageView) rootView.findViewById(R.id.arrow_left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pageOffset--;
                refreshChart();
                countView(prefKey);
            }
        });

        rightArrow = (ImageView) rootView.findViewById(R.id.arrow_right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pageOffset++;
                refreshChart();
                countView(prefKey);
            }
        });
        // Dimmed at start because the first page is the current week; refreshChart keeps the alpha
        // in step with pageOffset.
        rightArrow.setAlpha(0.3f);

        weightEntry = dataStore.getLatestWeight(AppHelpers.dateAfterDays(0));
        String unit = PreferenceHelper.loadUserSettings(getActivity()).weightUnit;
        latestWeight = weightEntry.weight;

        // If the preferred unit is Kg, a pound entry is converted to kilograms. Any other
        // preferred unit is treated as pounds, so a kilogram entry is converted to pounds. Entries
        // already in the preferred unit are left as they are.
        if (unit.equals("Kg")) {
            if (weightEntry.unit.equals("Lb"))
                latestWeight = AppHelpers.lbToKg(latestWeight);
        } else {
            if (weightEntry.unit.equals("Kg"))
                latestWeight = AppHelpers.kgToLb(latestWeight);
        }

        TextView latestWeightLabel = (TextView) rootView.findViewById(R.id.textBannerWeight);
        // Double.toString prints the value without rounding, followed by the unit.
        latestWeightLabel.setText(Double.toString(latestWeight) + " " + unit);

        chartContainer = (LinearLayout) rootView.findViewById(R.id.chart_container);
        // Runs after latestWeight is known, because loadData fills future days with it.
        configureRenderer();
        loadData();
        loadBitmaps();
        createChart();

        chartView = new GraphicalView(getActivity(), chart);
        chartContainer.addView(chartView);

        // Passes 2 to Main.shareChart for this chart; the records chart passes 1.
        rootView.findViewById(R.id.social_buttons_share)
                    .setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((Main) getActivity()).shareChart(2);
            }
        });

        // Counts toward the addWeight ad interval, then opens the dialog on today's record, so an
        // earlier day's weight is never overwritten.
        rootView.findViewById(R.id.today_weight_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                countView(addWeightKey);

                DialogFragment newRecord = new WeightDialogFragment();
                WeightDialogFragment frag = (WeightDialogFragment) newRecord;
                // The dialog receives today's stored record through its public field before it is
                // shown.
                frag.weightRecord = dataStore.getWeightRecord(AppHelpers.dateAfterDays(0));
                // Request code 1 routes the dialog's result to case 1 of onActivityResult.
                newRecord.setTargetFragment(WeightChartFragment.this, 1);
                newRecord.show(getFragmentManager().beginTransaction(), "dialog_weight");
            }
        });

        String weightLabel = PreferenceHelper.loadUserSettings(getActivity()).weightUnit;
        TextView weightFooterLabel = (TextView) rootView.findViewById(R.id.chart_footer_your_weight);
        // The footer text ends with the preferred weight unit in parentheses.
        weightFooterLabel.setText(getResources().getString(R.string.chart_weight_footer) + " (" + weightLabel + ")");

        return rootView;
    }

    /**
     * Configure the renderer with required parameters
     */
    private void configureRenderer() {
        // Instantiate the general renderer
        chartRenderer = new XYMultipleSeriesRenderer();

        // Set appropriate parameters
        chartRenderer.labelsTextSize = getResources().getDimension(R.dimen.chart_label_text_size);
        chartRenderer.marginsColor = Color.argb(0, 255, 0, 0);
        chartRenderer.backgroundColor = Color.argb(0, 255, 0, 0);

        // Instantiate a renderer for the chart
        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
        // Renderers are matched to series by order, so this second renderer draws goalSeries,
        // which is added second in loadData.
        XYSeriesRenderer goalSeriesRenderer = new XYSeriesRenderer();

        // Add the renderer to the chart
        chartRenderer.addSeriesRenderer(seriesRenderer);
        chartRenderer.addSeriesRenderer(goalSeriesRenderer);

        // Create a data set
        dataset = new XYMultipleSeriesDataset();
        series = new CategorySeries("");
        goalSeries = new CategorySeries("");

        chartRenderer.barSpacing = 0.4;
        chartRenderer.isShowLegend();
        chartRenderer.isShowGridX();
        chartRenderer.showLegend = false;
        chartRenderer.getBackgroundColor();
        // Turns on the vertical grid lines for this chart.
        chartRenderer.showGridX = true;
        chartRenderer.margins = new int[]{
                (int) getResources().getDimension(R.dimen.chart_top_margin),
                (int) getResources().getDimension(R.dimen.chart_left_margin),
                (int) getResources().getDimension(R.dimen.chart_bottom_margin),
                (int) getResources().getDimension(R.dimen.chart_right_margin)};
        chartRenderer.applyBackgroundColor = true;
    }

    /**
     * Load data from the database and assign values to chart object
     */
    private void loadData() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        Boolean sound = settings.getBoolean("app_sound", true);

        if (rightArrow != null)
            rightArrow.setSoundEffectsEnabled(sound);

        if (leftArrow != null)
            leftArrow.setSoundEffectsEnabled(sound);

        dataset.clear();
        series.clear();
        // Both series are cleared so they are filled only with this load's values.
        goalSeries.clear();

        AppHelpers helper = new AppHelpers();
        String startDate; String endDate;
        Object[] dateRange;

        if (paginated) {
            dateRange = helper.getWeekRange(pageOffset);
        } else {
            dateRange = helper.getCurrentMonthRange();
        }

        startDate = (String)dateRange[0];
        endDate = (String)dateRange[1];
        // Index 3 holds a Date from the range; future-day filling happens only when it lies after
        // the current time.
        Date dayBubble = (Date)dateRange[3];
        dayCount = (Integer)dateRange[4];

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM dd");

        try {
            Date from = inputFormat.parse(startDate);
            Date to = inputFormat.parse(endDate);

            startDate = outputFormat.format(from);
            endDate = outputFormat.format(to);

            String dateText = (AppHelpers.capitalize(startDate) + " - " + AppHelpers.capitalize(endDate));
            TextView datesRange = (TextView) rootView.findViewById(R.id.dates_range);
            datesRange.setText(dateText);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String language = settings.getString("language","en_EN").toUpperCase();
        boolean isRtl = (language.compareTo("AR") == 0 || language.compareTo("IW") == 0);
        Double[] values = dataStore.getWeightsByPeriod((String) dateRange[0],
                (String) dateRange[1], dayCount, isRtl);

        // Fill empty future days of the week with the latest weight
        if (dayBubble.getTime() > (new Date()).getTime()) {
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and index i is treated as day
            // i + 1. On a Wednesday (day 4), indices 4 to 6 that are still 0 take latestWeight.
            int day = calendar.get(Calendar.DAY_OF_WEEK);

            for (int i=0; i < values.length; i++) {
                if ((i + 1) > day && values[i] == 0)
                    values[i] = latestWeight;
            }
        }

        percentages = new double[values.length];
        highlightValue = -1;

        Integer weekCount = 0;
        // Y-axis ceiling and per-value cap in kilograms.
        Double maxValue = 200.0;

        String unit = PreferenceHelper.loadUserSettings(getActivity()).weightUnit;

        // Convert the maximum to pounds and add twenty
        if (!unit.equals("Kg"))
            maxValue = AppHelpers.kgToLb(maxValue) + 20;

        // Read as a number and drawn as given, without unit conversion.
        Double goal = (double) PreferenceHelper.loadUserSettings(getActivity()).weightGoal;

        // Null days are skipped for both series, so the weight and goal series always have the
        // same number of points.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null)
                continue;

            weekCount++;

            if (values[i] > maxValue)
                values[i] = maxValue;

            series.add(values[i]);
            goalSeries.add(goal);
            // Same scaling as in the records chart, so a weight of 200 gives 20.0 here.
            percentages[i] = values[i] / 10.0;
        }

        // Added in the same order as the renderers: weights first, goal second.
        dataset.addSeries(series.toXYSeries());
        dataset.addSeries(goalSeries.toXYSeries());

        chartRenderer.getBackgroundColor();
        chartRenderer.setYAxisMax(maxValue, 0);
        // Set for every range here; 7 days gives 7.5, keeping the last point half a slot from the
        // edge.
        chartRenderer.setXAxisMax(dayCount+0.5, 0);
        // Turns off numeric x labels so that only the text labels from fillAxisLabels are drawn.
        chartRenderer.xLabels = 0;

        fillAxisLabels(language);
    }

    /**
     * Fill all time labels on the x-axis
     * @param language Current language for determining right to left mode
     */
    private void fillAxisLabels(String language) {
        AppHelpers h = new AppHelpers();
        chartRenderer.clearXTextLabels();

        String[][] times = h.getWeekDayLabels(pageOffset);
        labels = new String[times.length];

        int offset = 0;
        // The language is upper-cased again here, so any caller case works.
        String lang = language.toUpperCase();

        // For right-to-left languages, Math.abs(offset - i) walks the rows backwards. With 7 rows,
        // i = 0 reads row 6; otherwise current equals i.
        if (lang.compareTo("AR") == 0 || lang.compareTo("IW") == 0)
            offset = times.length-1;

        for (int i=0; i < times.length; i++) {
            int current = Math.abs(offset - i);
            // Each row holds at least two strings: row[0]-row[1] is the axis label at x = i + 1,
            // and row[0] goes into labels.
            chartRenderer.addXTextLabel(i + 1, times[current][0] + "-" + times[current][1]);
            labels[i] = times[current][0];
        }
    }

    /**
     * Load bitmaps which are used as markers on the chart
     */
    private void loadBitmaps() {
        // Decoded afresh on every call, including each refresh.
        iconGreen = BitmapFactory.decodeResource(getResources(), R.drawable.xgreenl);
        iconGrey = BitmapFactory.decodeResource(getResources(), R.drawable.xgreyl);
        iconOrange = BitmapFactory.decodeResource(getResources(), R.drawable.xorangel);
        iconRed = BitmapFactory.decodeResource(getResources(), R.drawable.xredl);
        iconWhite = BitmapFactory.decodeResource(getResources(), R.drawable.xwhitel);
        markerIcons = new Bitmap[]{iconGreen, iconGrey, iconOrange, iconRed, iconWhite};
    }

    /**
     * Create a chart object, apply style and initialize values
     * @return the configured chart
     */
    private LineChart createChart() {
        // Stored in the field and also returned; refreshChart assigns the returned chart again.
        chart = new LineChart(dataset, chartRenderer, org.achartengine.chart.BarChart.Type.DEFAULT);
        chart.setIcons(markerIcons);
        chart.setValues(percentages);
        chart.setLabels(labels);

        boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        chart.typeface = boldFont;
        chart.context = getActivity();
        // Indices 0, 1 and 2 are the low, regular and good colours.
        chart.colors[0] = getActivity().getResources().getColor(R.color.colorAverageLow);
        chart.colors[1] = getActivity().getResources().getColor(R.color.colorAverageRegular);
        chart.colors[2] = getActivity().getResources().getColor(R.color.colorAverageGood);

        // Set captions based on the current locale
        Resources resources = getResources();
        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        String language = settings.getString("language","en_EN").toUpperCase();

        // Right-to-left captions run from Saturday to Sunday, matching the reversed axis labels.
        if (language.compareTo("AR") == 0 || language.compareTo("IW") == 0) {
            chart.setCaptions(new String[] {resources.getString(R.string.sat), resources.getString(R.string.fri),
                    resources.getString(R.string.thu), resources.getString(R.string.wen),
                    resources.getString(R.string.tue), resources.getString(R.string.mon),
                    resources.getString(R.string.sun)});
        } else {
            chart.setCaptions(new String[] {resources.getString(R.string.sun), resources.getString(R.string.mon),
                    resources.getString(R.string.tue), resources.getString(R.string.wen),
                    resources.getString(R.string.thu), resources.getString(R.string.fri),
                    resources.getString(R.string.sat)});
        }

        return chart;
    }

    /**
     * Remove the chart and create a new one
     */
    public void refreshChart() {
        // rightArrow is null before onCreateView, so a call that early does nothing.
        if (rightArrow != null) {
            // Offsets of 0 or more are reset to the current week with a dimmed arrow; only earlier
            // weeks light the right arrow.
            if (pageOffset >= 0) {
                rightArrow.setAlpha(0.3f);
                pageOffset = 0;
            } else {
                rightArrow.setAlpha(1f);
            }

            // The old view is removed before the new one is added, so the container holds a single
            // chart.
            chartContainer.removeAllViews();
            configureRenderer();
            loadData();
            loadBitmaps();
            chart = createChart();
            GraphicalView chartView = new GraphicalView(getActivity(), chart);
            chartContainer.addView(chartView);
        }
    }

    /**
     * Increment page view hits and display an ad on every interval
     */
    public void countView(String prefKey) {
        // The prefKey parameter, rather than the field of the same name, picks the counter. The
        // stored count is incremented, an ad shows on each multiple of 3, and the new count is
        // saved either way.
        int counter = PreferenceHelper.getIntSetting(getActivity(), prefKey);
        int pendingCount = counter + 1;

        if ((pendingCount % refreshInterval) == 0) {
            InterstitialAdHelper.showAd();
        }

        PreferenceHelper.saveInt(getActivity(), prefKey, pendingCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the weight dialog. On RESULT_OK, the Main activity switches to
        // tab 3, its own, and any other result is ignored.
        switch(requestCode){
            case 1:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    Main main = (Main) getActivity();
                    main.selectTab(3);
                }
                break;
            default:
                break;
        }
    }
}
