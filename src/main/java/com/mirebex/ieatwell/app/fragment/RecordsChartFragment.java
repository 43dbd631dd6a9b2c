/*
 * Shows one week of daily food-quality averages from the database as a bar chart. The chart has
 * marker icons, weekday captions and a formatted date-range header, and arrows page back through
 * earlier weeks. onCreateView builds everything once. refreshChart rebuilds it by calling
 * configureRenderer, loadData, loadBitmaps and createChart in that order. loadData fills the
 * dataset and the percentages and labels arrays that createChart hands to the chart, and it also
 * updates a banner and the host activity's drawer header from the week's average. Each arrow click
 * changes pageOffset, which loadData and fillAxisLabels both read, and then counts toward an
 * interstitial ad interval kept in preferences.
 */
package com.mirebex.ieatwell.app.fragment;

import android.app.Fragment;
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
import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.BarChart;
import com.mirebex.ieatwell.app.Util.InterstitialAdHelper;
import com.mirebex.ieatwell.app.database.FoodDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public final class RecordsChartFragment extends Fragment {
    private BarChart chart;
    private Typeface boldFont;
    private View rootView = null;

    // Define all variables required for the chart here
    private LinearLayout chartContainer;
    private XYMultipleSeriesRenderer chartRenderer;
    private XYMultipleSeriesDataset dataset;
    private CategorySeries series;
    private GraphicalView chartView;
    private FoodDatabase dataStore;
    /**
     * Daily averages for the shown range as returned by the database, capped at 10 in loadData;
     * updateBanner reads them after that cap.
     */
    private Double[] values;
    /**
     * Each non-null value divided by 10, so a capped day gives 1.0; slots for null days keep the
     * array default of 0.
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
     * Preference key under which countView keeps its running click count across sessions.
     */
    private String prefKey = "chartRecords";
    /**
     * An ad is shown whenever the stored count reaches a multiple of this, so on the 3rd, 6th and
     * 9th counted click.
     */
    private Integer refreshInterval = 3;
    private int pendingCount = 0;

    // Define all variables needed for creating a week chart here
    private Bitmap iconOrange;
    private Bitmap iconRed;
    private Bitmap iconGreen;
    private Bitmap iconGrey;
    private Bitmap iconWhite;
    /**
     * Order is green, grey, orange, red, white; the array is handed to the chart in createChart.
     */
    private Bitmap[] markerIcons;
    /**
     * True picks the week range for pageOffset, false the current month range; onCreateView sets
     * it to true before the first load.
     */
    private boolean paginated;
    /**
     * Day count taken from index 4 of the date range; it sizes the database query and the x-axis
     * maximum.
     */
    private int dayCount;

    // Define the main view arrows
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Create an empty constructor
     */
    public RecordsChartFragment() {}

    /**
     * Create a new instance of this fragment
     */
    public static RecordsChartFragment newInstance() {
        RecordsChartFragment records = new RecordsChartFragment();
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

        rootView = inflater.inflate(R.layout.fragment_chart_records,
                container, false);

        // Must be set before loadData runs, since it decides which date range is queried.
        paginated = true;

        leftArrow = (ImageView) rootView.findViewById(R.id.arrow_left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The chart is rebuilt for the new offset before the click is counted toward the
                // ad interval.
                pageOffset--;
                refreshChart();
                countView();
            }
        });

        rightArrow = (ImageView) rootView.findViewById(R.id.arrow_right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stepping right from the current week gives 1, which refreshChart puts back to 0,
                // so the view never moves past the current week.
                pageOffset++;
                refreshChart();
                countView();
            }
        });
        // Dimmed at start because the first page is the current week and there is nothing newer;
        // refreshChart keeps the alpha in step with pageOffset afterwards.
        rightArrow.setAlpha(0.3f);

        chartContainer = (LinearLayout) rootView.findViewById(R.id.chart_container);
        // Must exist before loadData, which queries it.
        dataStore = new FoodDatabase(getActivity());

        // Order matters. configureRenderer creates the dataset and series that loadData fills,
        // loadData sets percentages and labels, and loadBitmaps fills markerIcons, all before
        // createChart reads them.
        configureRenderer();
        loadData();
        loadBitmaps();
        createChart();

        // createChart stores the chart in the field, which is why its return value can be ignored
        // here.
        chartView = new GraphicalView(getActivity(), chart);
        chartContainer.addView(chartView);

        // Passes 1 to Main.shareChart for this chart; the weight chart passes 2.
        rootView.findViewById(R.id.social_buttons_share)
                    .setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((Main) getActivity()).shareChart(1);
            }
        });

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
        // An alpha of 0 makes the margins and background fully transparent, so the colour channels
        // have no visible effect.
        chartRenderer.marginsColor = Color.argb(0, 255, 0, 0);
        chartRenderer.backgroundColor = Color.argb(0, 255, 0, 0);

        // Instantiate a renderer for the chart
        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();

        // Add the renderer to the chart
        chartRenderer.addSeriesRenderer(seriesRenderer);

        // Create a data set
        dataset = new XYMultipleSeriesDataset();
        // Untitled series; the legend is switched off below.
        series = new CategorySeries("");

        chartRenderer.barSpacing = 0.4;
        chartRenderer.isShowLegend();
        chartRenderer.isShowGridX();
        chartRenderer.showLegend = false;
        chartRenderer.getBackgroundColor();
        // Margins are given in the order top, left, bottom, right, which is the order the renderer
        // expects.
        chartRenderer.margins = new int[]{
                (int) getResources().getDimension(R.dimen.chart_top_margin),
                (int) getResources().getDimension(R.dimen.chart_left_margin),
                (int) getResources().getDimension(R.dimen.chart_bottom_margin),
                (int) getResources().getDimension(R.dimen.chart_right_margin)};
        // Needed for the transparent backgroundColor above to be applied instead of the renderer's
        // default.
        chartRenderer.applyBackgroundColor = true;
    }

    /**
     * Load data from the database and assign values to chart object
     */
    private void loadData() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        Boolean sound = settings.getBoolean("app_sound", true);

        // Guarded because the arrows are only found in onCreateView; the app_sound preference, on
        // by default, decides whether their clicks play a sound.
        if (rightArrow != null)
            rightArrow.setSoundEffectsEnabled(sound);

        if (leftArrow != null)
            leftArrow.setSoundEffectsEnabled(sound);

        // Cleared so the series is filled only with this load's values.
        dataset.clear();
        series.clear();

        AppHelpers helper = new AppHelpers();
        String startDate; String endDate;
        Object[] dateRange;

        if (paginated) {
            dateRange = helper.getWeekRange(pageOffset);
        } else {
            dateRange = helper.getCurrentMonthRange();
        }

        // Index 0 and 1 hold the range start and end as yyyy-MM-dd strings; the unformatted
        // strings are also what the database query receives.
        startDate = (String) dateRange[0];
        endDate = (String) dateRange[1];

        dayCount = (Integer) dateRange[4];

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Full month name followed by a two-digit day, in the device's default locale.
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM dd");

        try {
            java.util.Date from = inputFormat.parse(startDate);
            java.util.Date to = inputFormat.parse(endDate);

            startDate = outputFormat.format(from);
            endDate = outputFormat.format(to);

            // Capitalised because some locales write month names in lower case.
            String dateText = (AppHelpers.capitalize(startDate) + " - " + AppHelpers.capitalize(endDate));
            TextView datesRange = (TextView) rootView.findViewById(R.id.dates_range);
            datesRange.setText(dateText);

        } catch (ParseException e) {
            // On a parse failure the header keeps its previous text and the chart still loads.
            e.printStackTrace();
        }

        String language = settings.getString("language","en_EN").toUpperCase();
        // Only a stored language of exactly ar or iw, in any case, counts as right to left; the
        // default en_EN becomes EN_EN and does not.
        boolean isRtl = (language.compareTo("AR") == 0 || language.compareTo("IW") == 0);
        values = dataStore.getQualityAverages((String) dateRange[0],
                (String) dateRange[1], dayCount, isRtl);
        percentages = new double[values.length];
        highlightValue = -1;

        Integer weekCount = 0;
        // Ten serves as both the per-day cap and the y-axis top. For example, 12.5 is drawn as 10
        // with a percentage of 1.0, and 6.0 gives 0.6.
        Double maxValue = 10.0;
        for (int i = 0; i < values.length; i++) {
            // Null days are not added to the series, so the series can be shorter than values, and
            // their percentages stay 0.
            if (values[i] == null)
                continue;

            weekCount++;

            if (values[i] > maxValue)
                values[i] = maxValue;

            series.add(values[i]);
            percentages[i] = values[i] / 10.0;
        }

        dataset.addSeries(series.toXYSeries());

        chartRenderer.getBackgroundColor();
        chartRenderer.setYAxisMax(maxValue, 0);

        if (paginated) {
            // Bars sit at x = 1 to dayCount, so the extra half slot keeps the last bar inside the
            // plot; 7 days gives 7.5.
            chartRenderer.setXAxisMax(dayCount+0.5,0);
        }

        // Turns off numeric x labels so that only the text labels from fillAxisLabels are drawn.
        chartRenderer.xLabels = 0;

        fillAxisLabels(language);
        // Runs after the cap, so the banner average uses values no larger than 10.
        updateBanner();
    }

    /**
     * Fill all time labels on the x-axis
     * @param language Current language for determining right to left mode
     */
    private void fillAxisLabels(String language) {
        AppHelpers h = new AppHelpers();
        chartRenderer.clearXTextLabels();

        // Each row holds at least two strings: row[0] goes into labels for the chart, and
        // row[0]-row[1] is the axis label.
        String[][] times = h.getWeekDayLabels(pageOffset);
        labels = new String[times.length];

        int offset = 0;
        String lang = language.toUpperCase();

        if (lang.compareTo("AR") == 0 || lang.compareTo("IW") == 0)
            offset = times.length-1;

        for (int i=0; i < times.length; i++) {
            int current = Math.abs(offset - i);
            chartRenderer.addXTextLabel(i + 1, times[current][0] + "-" + times[current][1]);
            labels[i] = times[current][0];
        }
    }

    /**
     * Update the banner on the top with an appropriate text
     */
    private void updateBanner() {
        int size = values.length; int items = 0;
        Double sum = 0.0;

        // Every value is summed, but only days of at least 1.0 count as items. For example, 8, 6,
        // 0.5 and 0 give a sum of 14.5 over 2 items, an average of 7.25, which lands in the good
        // band.
        for (int i = 0; i < size; i++) {
            sum += values[i];

            if (values[i] >= 1.0)
                items++;
        }

        Double average = 0.0;

        if (items > 0)
            average = sum / items;

        String shortLabel;
        String longLabel;
        int background;

        // Three bands are used: 7 and above is good, 4.5 up to 7 is average, and everything below,
        // including 0, is low.
        if (average >= 7.0) {
            shortLabel = getResources().getString(R.string.chart_footer_eat_good);
            longLabel = getResources().getString(R.string.chart_footer_eat_goods);
            background = R.drawable.bg_banner_record_chart_good;
        } else if (average >= 4.5 && average < 7.0) {
            shortLabel = getResources().getString(R.string.chart_footer_eat_normal);
            longLabel = getResources().getString(R.string.chart_footer_eat_normals);
            background = R.drawable.bg_banner_record_chart_average;
        } else {
            shortLabel = getResources().getString(R.string.chart_footer_eat_bad);
            longLabel = getResources().getString(R.string.chart_footer_eat_bads);
            background = R.drawable.bg_banner_record_chart_low;
        }

        TextView textView = (TextView) rootView.findViewById(R.id.textBannerAverage);
        textView.setText(longLabel);

        // Show or hide banner if there's an average
        if (average == 0) {
            rootView.findViewById(R.id.record_legend_card).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.record_legend_card).setVisibility(View.VISIBLE);
            View color = rootView.findViewById(R.id.record_legend_layout);
            color.setBackgroundResource(background);
        }

        // The cast requires the fragment to be hosted by Main; the drawer header receives the
        // average and the short label.
        Main main = (Main) getActivity();
        main.updateDrawerHeader(average, shortLabel);
    }

    /**
     * Load bitmaps which are used as markers on the chart
     */
    private void loadBitmaps() {
        // Decoded afresh on every call, and refreshChart calls this on each rebuild.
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
    private BarChart createChart() {
        // Stored in the field and also returned; refreshChart assigns the returned chart again.
        chart = new BarChart(dataset, chartRenderer, org.achartengine.chart.BarChart.Type.DEFAULT);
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

        // Right-to-left captions run from Saturday to Sunday, the reverse of the default
        // Sunday-first order, matching the reversal in fillAxisLabels.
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
            // Offsets of 0 or more are reset to the current week with a dimmed arrow; only
            // negative offsets, which are earlier weeks, light the right arrow.
            if (pageOffset >= 0) {
                rightArrow.setAlpha(0.3f);
                pageOffset = 0;
            } else {
                rightArrow.setAlpha(1f);
            }

            // The old GraphicalView is removed before the new one is added, so the container holds
            // a single chart.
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
    public void countView() {
        // Reads the stored count, adds one, and shows an ad on a multiple of the interval. For
        // example, a stored 5 becomes 6, and 6 % 3 == 0 shows an ad. The new count is saved
        // whether or not an ad was shown.
        int counter = PreferenceHelper.getIntSetting(getActivity(), prefKey);
        int pendingCount = counter + 1;

        if ((pendingCount % refreshInterval) == 0) {
            InterstitialAdHelper.showAd();
        }

        PreferenceHelper.saveInt(getActivity(), prefKey, pendingCount);
    }
}
