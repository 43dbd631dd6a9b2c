/*
 * Runs the main screen: a six-page ViewPager with a navigation drawer, toolbar, banner ads, a
 * daily tip dialog and reward detection, plus Drive backup and restore of the settings. A tab
 * index becomes a pager position as |homePosition - tab|, and selectTab, MainPagerAdapter, the
 * page listener and shareChart all use this same rule. Backup and restore are asynchronous chains
 * keyed on syncState: a confirmation sets it and reconnects apiClient, then onConnected branches
 * on it. The result callbacks end each chain by dismissing the shared progressDialog. onResume
 * builds apiClient on first use, and onPause disconnects it.
 */
package com.mirebex.ieatwell.app.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.SearchableMetadataField;
import com.google.android.gms.drive.metadata.SortableMetadataField;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.drive.query.internal.ComparisonFilter;
import com.google.android.gms.drive.query.internal.FieldWithSortOrder;
import com.google.android.gms.drive.query.internal.Operator;
import com.google.android.gms.internal.MetadataFields;
import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Util.AdHelper;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.DismissClickListener;
import com.mirebex.ieatwell.app.Util.InterstitialAdHelper;
import com.mirebex.ieatwell.app.Util.PlaybackCompletionListener;
import com.mirebex.ieatwell.app.Util.ShareClickListener;
import com.mirebex.ieatwell.app.Util.RateDialog;
import com.mirebex.ieatwell.app.database.FoodDatabase;
import com.mirebex.ieatwell.app.fragment.HomeFragment;
import com.mirebex.ieatwell.app.fragment.MealsWeekFragment;
import com.mirebex.ieatwell.app.fragment.RecordsChartFragment;
import com.mirebex.ieatwell.app.fragment.RewardsFragment;
import com.mirebex.ieatwell.app.fragment.SettingsFragment;
import com.mirebex.ieatwell.app.fragment.WeightChartFragment;
import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Main extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MealsWeekFragment.OnFragmentInteractionListener {

    /**
     * Make a holder for the number of tabs.
     */
    final int TAB_NUMBER = 6;
    /**
     * Provides the fragment for each of the sections.
     */
    private MainPagerAdapter pagerAdapter;
    /**
     * Holds the two banner AdViews assigned in onCreate and toggles the home-top banner;
     * areAdsEnabled also decides which menus are shown and whether the drawer gets the reward
     * menu.
     */
    protected AdHelper adHelper;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager viewPager;
    /**
     * The integer to keep track and manage the first item displayed in the PageView
     */
    private int homePosition = 0;
    /**
     * Last values passed to updateDrawerHeader.
     */
    protected Double score;
    protected String weeklyValue;
    protected Activity activity;
    NavigationView navigationView;

    /**
     * Set in onResume when a reward is newly earned, just before the rewards tab is selected.
     */
    public boolean rewardWon = false;
    /**
     * Created once in onResume with the Drive API, the file scope and this activity as both
     * connection listeners. It is disconnected in onPause and connected only when a backup or
     * restore starts.
     */
    GoogleApiClient apiClient;
    // Request code we use when invoking other Activities to complete the sync.
    private final int resolveRequestCode = 1;
    /**
     * Must equal the title BackupWriterThread gives the file, since restore looks backups up only
     * by exact title.
     */
    private final String backupTitle = "Backup-iEatWell";
    /**
     * Created fresh by each backup or restore confirmation and dismissed by whichever callback
     * ends that chain, on success or failure.
     */
    ProgressDialog progressDialog = null;
    /**
     * Chooses what onConnected does: 1 uploads a backup and 2 looks up a backup to restore. Any
     * other value, including the initial 0, makes a connection do nothing.
     */
    int syncState = 0;

    /**
     * Refreshes the Drawer menu header
     */
    public void updateDrawerHeader(Double newScore, String newWeeklyValue) {
        score = newScore;
        weeklyValue = newWeeklyValue;
        View headerLayout = navigationView.getHeaderView(0);
        // getRewardInfo gives the reward drawable at index 0 and the days left at index 1.
        int[] rewardStats = AppHelpers.getRewardInfo(this, false);
        int drawableId = rewardStats[0];
        int daysLeft = rewardStats[1];
        // newScore must not be null, because Math.round unboxes it.
        int roundedScore = (int) Math.round(score);
        // Example: a score of 7.6 rounds to 8 and shows "8/10" with the weekly value. A score of
        // 0.4 rounds to 0, so the score, weekly value and weekly label are all hidden. The
        // days-left text and reward image are updated in both cases.
        if (roundedScore > 0) {
            headerLayout.findViewById(R.id.sidenav_title_score).setVisibility(View.VISIBLE);
            ((TextView) headerLayout.findViewById(R.id.sidenav_title_score)).setText(Integer.toString(roundedScore) + "/10");

            headerLayout.findViewById(R.id.sidenav_title_weekly_value).setVisibility(View.VISIBLE);
            ((TextView) headerLayout.findViewById(R.id.sidenav_title_weekly_value)).setText(weeklyValue);

            headerLayout.findViewById(R.id.sidenav_title_weekly_label).setVisibility(View.VISIBLE);
        } else {

            headerLayout.findViewById(R.id.sidenav_title_score).setVisibility(View.GONE);
            headerLayout.findViewById(R.id.sidenav_title_weekly_value).setVisibility(View.GONE);
            headerLayout.findViewById(R.id.sidenav_title_weekly_label).setVisibility(View.GONE);
        }
        ((TextView) headerLayout.findViewById(R.id.sidenav_title_days)).setText(Integer.toString(daysLeft) + " " + getResources().getString(R.string.days_left_sidenav));
        ((ImageView) headerLayout.findViewById(R.id.sidenav_title_reward)).setImageResource(drawableId);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Every successful connection lands here. syncState was set just before connect was
        // called, and it says which request to continue.
        if (syncState == 1) {
            // Backup first asks Drive for empty contents; createCallback then writes them and
            // creates the file.
            if (apiClient.isConnected()) {
                Drive.DriveApi.newDriveContents(apiClient).setResultCallback(createCallback);
            } else {
                progressDialog.dismiss();
                showAlert(getResources().getString(R.string.data_error), getResources().getString(R.string.save_data));
            }
        } else if (syncState == 2) {
            // Sort the backups so the most recent one comes first
            SortOrder.Builder sortBuilder = new SortOrder.Builder();
            SortableMetadataField<Date> dateField = SortableField.CREATED_DATE;
            sortBuilder.sortFields.add(new FieldWithSortOrder(dateField.getName()));
            SortOrder mostRecentOrder = new SortOrder(sortBuilder.sortFields, (byte) 0);

            // Look for the files with the backup title
            Query.Builder queryBuilder = new Query.Builder();
            SearchableMetadataField titleField = SearchableField.TITLE;
            // Only files whose title equals backupTitle match. The search covers the root folder's
            // children, the same folder BackupWriterThread creates the file in.
            Query.Builder titleQuery = queryBuilder.addFilter(new ComparisonFilter(Operator.EQUALS, titleField, backupTitle));
            titleQuery.sortOrder = mostRecentOrder;
            Query query = titleQuery.build();
            Drive.DriveApi.getRootFolder(apiClient).queryChildren(apiClient, query)
                    .setResultCallback(queryCallback);
        }
    }

    /**
     * Second restore step: takes the first match of the sorted query, releases the metadata buffer
     * and opens that file.
     */
    final ResultCallback<DriveApi.MetadataBufferResult> queryCallback = new ResultCallback<DriveApi.MetadataBufferResult>() {
        @Override
        public void onResult(DriveApi.MetadataBufferResult result) {
            DriveId driveId;
            // A failed query and a query that finds no backup both end with the restore error.
            if (!result.getStatus().isSuccess() || result.getMetadataBuffer().getCount() == 0) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                    showAlert(getResources().getString(R.string.data_error), getResources().getString(R.string.restore_data));
                }
                return;
            } else {
                // Index 0 is the first entry in the requested sort order.
                driveId = result.getMetadataBuffer().get(0).get(MetadataFields.DRIVE_ID);
                // The DriveId is taken out before the buffer is released.
                result.getMetadataBuffer().release();
                Drive.DriveApi.getFile(apiClient, driveId).open(apiClient).setResultCallback(openCallback);
            }
        }
    };
    /**
     * Last restore step: reads the backup's Object[], hands it to
     * PreferenceHelper.restoreSettings, then restarts Main.
     */
    final ResultCallback<DriveApi.DriveContentsResult> openCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult result) {
            if (!result.getStatus().isSuccess()) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                    showAlert(getResources().getString(R.string.data_error), getResources().getString(R.string.restore_data));
                }
                return;
            }
            // DriveContents object contains pointers
            // to the actual byte stream
            InputStream is = result.getDriveContents().getInputStream();
            // Any failure here is caught below and shown as the restore error. This includes I/O
            // errors, an unknown class, and content that is not an Object[] (ClassCastException).
            try (ObjectInputStream ois = new ObjectInputStream(is)) {
                Object[] data = (Object[]) ois.readObject();

                PreferenceHelper.restoreSettings(Main.this, data);
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }

                // Finishing and relaunching Main runs onCreate again, so the screen is built anew
                // after the settings were restored.
                Main.this.finish();

                Intent intent = new Intent(Main.this, Main.class);
                Main.this.startActivity(intent);
            } catch (Exception ex) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                    showAlert(getResources().getString(R.string.data_error), getResources().getString(R.string.restore_data));
                }
            }
        }
    };

    /**
     * Kept in a field so onConnected passes the same CreateCallback to every backup request. That
     * callback and its writer thread reach back into this activity for apiClient, progressDialog
     * and saveCallback.
     */
    final private ResultCallback<DriveApi.DriveContentsResult> createCallback = new CreateCallback(this);

    /**
     * Final backup step, reached from BackupWriterThread's createFile. Either way it dismisses the
     * progress dialog and tells the user whether the file was saved.
     */
    final ResultCallback<DriveFolder.DriveFileResult> saveCallback = new ResultCallback<DriveFolder.DriveFileResult>() {
        @Override
        public void onResult(DriveFolder.DriveFileResult result) {
            if (!result.getStatus().isSuccess()) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                    showAlert(getResources().getString(R.string.data_error), getResources().getString(R.string.save_data));
                }
                return;
            } else {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                    showAlert(getResources().getString(R.string.data_completed), getResources().getString(R.string.save_data));
                }
            }
        }
    };

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolvable failure, such as having to pick an account, opens the resolution screen.
        // Its answer arrives in onActivityResult with resolveRequestCode.
        if (result.hasResolution()) {
            try {
                // Let the user resolve the connection problem.
                if (result.hasResolution()) {
                    startIntentSenderForResult(result.getResolution().getIntentSender(), resolveRequestCode, null, 0, 0, 0);
                }
                return;
            } catch (IntentSender.SendIntentException e) {
            }
        } else {
            // Without a resolution, Play services' own error dialog explains the error code.
            progressDialog.dismiss();
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this).show();
            return;
        }
        // If the error resolution was not successful we should not resolve further errors.
        progressDialog.dismiss();
        showAlert("GoogleApiClient connection failed: " + result.toString(), "");
        return;
    }

    /**
     * Shows a one-button alert unless the activity is finishing, so callbacks that arrive late do
     * not open a dialog on a closing activity.
     */
    public void showAlert(String message, String title) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (title != "") {
                builder.setTitle(title);
            }
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok), null)
                    .show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Drawer items map to tab indices, not pager positions, and selectTab converts them.
        // Rewards and settings are the last two of the TAB_NUMBER tabs, 4 and 5.
        switch (id) {
            case R.id.nav_today: {
                selectTab(0);
                break;
            }
            case R.id.nav_rewards: {
                selectTab(TAB_NUMBER - 2);
                break;
            }
            case R.id.nav_progress: {
                selectTab(2);
                break;
            }
            case R.id.nav_weight: {
                selectTab(3);
                break;
            }
            case R.id.your_gift: {
                if (AppHelpers.getIntPreference(this, "last_reward_won") >= 0) {
                    String[] kiipId = getResources().getStringArray(R.array.rewards_kiip_id);
                }
            }
            break;
            case R.id.nav_settings: {
                selectTab(TAB_NUMBER - 1);
                break;
            }
            case R.id.nav_help: {
                // Help opens the Welcome screen at page 2, flagged as coming from home, and
                // finishes Main.
                Intent intent = new Intent(this, Welcome.class);
                intent.putExtra("current", 2);
                intent.putExtra("from_home", true);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.make_backup: {
                backupToDrive();
                break;
            }
            case R.id.nav_share: {
                // Shares the tab now on screen, by its pager position.
                shareTab(viewPager.getCurrentItem());
                break;
            }
            case R.id.nav_like: {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor ed = sp.edit();
                RateDialog.show(this, ed);
                break;
            }
            case R.id.nav_pro: {
                openPlayStore();
                break;
            }
        }
        // close navigation drawer
        drawer.closeDrawer(GravityCompat.START);
        // Every item counts as handled, and the drawer has been closed for all of them.
        return true;
    }

    /**
     * Moves the pager to a tab index, sets the toolbar title and home-top banner for it, and
     * refreshes the pager. With homePosition 0, tab 3 gives offset 3. With homePosition 5, tab 3
     * gives |5 - 3| = 2. The home tab 0 always lands on |homePosition|.
     */
    public void selectTab(int tab) {
        // The pager position of the tab; positions run backwards for right-to-left languages.
        int offset = Math.abs(homePosition - tab);
        // The home-top banner is shown on every tab except home; the home branch below hides it
        // again.
        if (offset != Math.abs(homePosition + 0))
            adHelper.setHomeTopAdVisible(this, true);
        else
            adHelper.setHomeTopAdVisible(this, false);

        String title = "";
        // The title chain compares the offset with each tab's mapped position in turn, the same
        // mapping MainPagerAdapter.getItem uses, so titles and pages stay in step.
        if (offset == Math.abs(homePosition - 0)) {
            title = getResources().getString(R.string.home_title);
            adHelper.setHomeTopAdVisible(this, false);
        } else if (offset == Math.abs(homePosition - 1))
            title = getResources().getString(R.string.meal_weekly_title);
        else if (offset == Math.abs(homePosition - 2))
            title = getResources().getString(R.string.chart_title);
        else if (offset == Math.abs(homePosition - 3))
            title = getResources().getString(R.string.chart_title_weight);
        else if (offset == Math.abs(homePosition - 4))
            title = getResources().getString(R.string.rewards_title);
        else if (offset == Math.abs(homePosition - 5))
            title = getResources().getString(R.string.settings_title);

        getSupportActionBar().setTitle(title);
        // When the position actually changes, the OnPageChangeListener set in onCreate also runs
        // and sets the title and banner itself.
        viewPager.setCurrentItem(offset, true);
        // Tell the pager that its data set changed
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation before backing up. On Yes it shows a wait dialog, sets syncState to 1
     * and reconnects apiClient, so onConnected starts the upload.
     */
    public void backupToDrive() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
        builder.setTitle(getResources().getString(R.string.save_data));
        builder.setMessage(getResources().getString(R.string.data_sure));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog = new ProgressDialog(Main.this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
                syncState = 1;
                // A connected client is disconnected first, so connect opens a new connection and
                // onConnected runs for this request.
                if (apiClient.isConnected()) {
                    apiClient.disconnect();
                }
                apiClient.connect();
            }
        });
        builder.setNegativeButton(R.string.no, new CancelClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Maps pager positions to fragments with the same |homePosition - tab| rule as selectTab; any
     * other position falls back to a new HomeFragment.
     */
    public final class MainPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

        /**
         * The only fragment kept in a field: getItem returns this same instance for the weight
         * tab, so onPageSelected can call refreshChart on it. Every other call builds a new
         * fragment.
         */
        public WeightChartFragment weightFragment = WeightChartFragment.newInstance();

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Instantiates the fragment for the given page.
            Fragment f;
            if (position == Math.abs(homePosition - 0))
                f = HomeFragment.newInstance();
            else if (position == Math.abs(homePosition - 1))
                f = MealsWeekFragment.newInstance();
            else if (position == Math.abs(homePosition - 2))
                f = RecordsChartFragment.newInstance();
            else if (position == Math.abs(homePosition - 3))
                f = weightFragment;
            else if (position == Math.abs(homePosition - 4))
                f = RewardsFragment.newInstance();
            else if (position == Math.abs(homePosition - 5))
                f = SettingsFragment.newInstance();
            else
                f = HomeFragment.newInstance();

            return f;
        }

        @Override
        public int getCount() {
            return TAB_NUMBER;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page may have changed, so
            // notifyDataSetChanged in selectTab rebuilds the pages instead of keeping them.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is the answer from the resolution screen opened by onConnectionFailed. On
        // RESULT_OK, connecting again ends in onConnected, and syncState is still set, so the
        // pending backup or restore goes on. Any other result just closes the wait dialog.
        if (requestCode == resolveRequestCode) {
            if (resultCode == RESULT_OK) {
                apiClient.connect();
            } else {
                progressDialog.dismiss();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and setContentView, so it is in place before any view or
        // string below is loaded.
        String primary = PreferenceHelper.getDefaultLocale(this).getLanguage();
        PreferenceHelper.setLanguage(this, primary);
        super.onCreate(savedInstanceState);

        // Must be set before the adapter is built and any position is computed, because every
        // tab-to-position mapping depends on it.
        homePosition = AppHelpers.selectIfRtl(this, TAB_NUMBER - 1);
        adHelper = new AdHelper(this);
        if (adHelper.areAdsEnabled()) {
            // Ads and interstitials are initialised only when areAdsEnabled.
            MobileAds.initialize(adHelper.activity, adHelper.activity.getResources().getString(R.string.app_ads_key));
            InterstitialAdHelper.init(this);
        }
        activity = this;
        setContentView(R.layout.activity_main);
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Set a new action bar
        setSupportActionBar(toolbar);
        //Apply the text to the ActionBar
        getSupportActionBar().setTitle(getString(R.string.home_title));
        // Find our drawer view
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // Sync the toggle indicator with the drawer state
        drawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        pagerAdapter = new MainPagerAdapter(
                getFragmentManager());
        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        // With a limit of TAB_NUMBER - 1 (5), all six pages stay attached, so shareTab can find
        // any tab's fragment by its tag.
        viewPager.setOffscreenPageLimit(TAB_NUMBER - 1);
        viewPager.setAdapter(pagerAdapter);
        // The optional current extra is a tab index, 0 when absent, converted to a pager position.
        // The page listener is added only after this, so it does not run for this first selection,
        // and the home case hides the banner explicitly.
        Integer current = getIntent().getIntExtra("current", 0);
        viewPager.setCurrentItem(Math.abs(homePosition - current));
        if (current == 0)
            adHelper.setHomeTopAdVisible(this, false);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int pixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The home-top banner is hidden on the home page and shown on every other page.
                if (position == Math.abs(homePosition + 0))
                    adHelper.setHomeTopAdVisible(Main.this, false);
                else
                    adHelper.setHomeTopAdVisible(Main.this, true);
                String title = getResources().getString(R.string.home_title);
                if (position == Math.abs(homePosition - 0))
                    title = getResources().getString(R.string.home_title);
                else if (position == Math.abs(homePosition - 1))
                    title = getResources().getString(R.string.meal_weekly_title);
                else if (position == Math.abs(homePosition - 2))
                    title = getResources().getString(R.string.chart_title);
                else if (position == Math.abs(homePosition - 3)) {
                    title = getResources().getString(R.string.chart_title_weight);
                    ((WeightChartFragment) pagerAdapter.getItem(Math.abs(homePosition - 3))).refreshChart();
                } else if (position == Math.abs(homePosition - 4))
                    title = getResources().getString(R.string.rewards_title);
                else if (position == Math.abs(homePosition - 5))
                    title = getResources().getString(R.string.settings_title);

                getSupportActionBar().setTitle(title);
            }
        });
        // Tapping the drawer header goes to the home tab and closes the drawer.
        navigationView.getHeaderView(0).findViewById(R.id.sidebar_header_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectTab(0);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        // Each banner loads a request and shows only when ads are enabled; otherwise it is removed
        // from the layout with GONE.
        adHelper.homeTopAdView = (AdView) findViewById(R.id.ad_view_home_top);
        if (adHelper.areAdsEnabled()) {
            adHelper.homeTopAdView.loadAd(new AdRequest.Builder().build());
            adHelper.homeTopAdView.setVisibility(View.VISIBLE);
        } else {
            adHelper.homeTopAdView.setVisibility(View.GONE);
        }
        adHelper.adView = (AdView) findViewById(R.id.ad_view_home_bottom);
        if (adHelper.areAdsEnabled()) {
            adHelper.adView.loadAd(new AdRequest.Builder().build());
            adHelper.adView.setVisibility(View.VISIBLE);
        } else {
            adHelper.adView.setVisibility(View.GONE);
        }
    }


    /**
     * The toolbar menu depends on areAdsEnabled: one menu with ads and the _paid one without.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (adHelper.areAdsEnabled())
            getMenuInflater().inflate(R.menu.global_toolbar_menu, menu);
        else
            getMenuInflater().inflate(R.menu.global_toolbar_menu_paid, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Share and pro are handled here, and every item is still passed on to super.
        if (id == R.id.action_share) {
            shareTab(viewPager.getCurrentItem());
        } else if (id == R.id.action_pro) {
            openPlayStore();
        }

        return super.onOptionsItemSelected(item);
    }

    public void openLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Shares the records chart (1) or the weight chart (2) tab.
     */
    public void shareChart(int chart) {
        // Chart 1 is tab 2 and chart 2 is tab 3. For example, with homePosition 5, chart 2 shares
        // position |5 - 3| = 2.
        shareTab(Math.abs(homePosition - (chart + 1)));
    }

    /**
     * Shares an image of the tab at the given pager position, saved as a PNG file, through the
     * chooser.
     */
    public void shareTab(int position) {
        // FragmentPagerAdapter tags each page's fragment android:switcher:<pager id>:<position>,
        // so this finds the fragment at that pager position. If there is no fragment or no view,
        // the whole pager is drawn instead.
        Fragment tab = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        View view = (tab != null && tab.getView() != null) ? tab.getView() : viewPager;
        // Bitmap.createBitmap rejects zero sizes, so a view not yet laid out (0×0) gives a 1×1
        // image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The tab's views have no background of their own: the screen's shows behind them.
        TypedArray background = obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        canvas.drawColor(background.getColor(0, Color.WHITE));
        background.recycle();
        view.draw(canvas);
        // Each position has its own file name, e.g. share_tab_3.png, so sharing a tab again
        // replaces its earlier image. If no file comes back, nothing is shared.
        File file = AppHelpers.saveBitmapToStorage(bitmap, "share_tab_" + position + ".png");
        if (file != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            shareIntent.setType("image/png");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        }
    }

    private void openPlayStore() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mirebex.ieatwell.pro")));
    }

    @Override
    protected void onPause() {
        // The client stays connected only while this activity is in the foreground. onResume does
        // not reconnect it; only a backup or restore request does.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tip and the banner hiding run only when the pager is on the home position.
        if (viewPager.getCurrentItem() == homePosition) {
            //Active a calendar
            Calendar cal = Calendar.getInstance(PreferenceHelper.getDefaultLocale(this));
            // Today's midnight in the app's locale is compared with the stored last_show_tip time.
            // That time defaults to the same midnight, so a first run shows a tip.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean showTipOfTheDay = false;
            long lastTime = mPrefs.getLong("last_show_tip", cal.getTimeInMillis());
            if (cal.getTimeInMillis() >= lastTime) showTipOfTheDay = true;
            if (showTipOfTheDay) {
                // After a tip is shown, the next midnight is stored. Shown on day D, it stores D+1
                // 00:00, so later resumes on D are skipped. The first resume on D+1 finds midnight
                // ≥ stored and shows the next tip.
                cal.add(Calendar.DAY_OF_YEAR, 1);
                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.putLong("last_show_tip", cal.getTimeInMillis());
                mEditor.commit();
                String[] titles = getResources().getStringArray(R.array.tip_of_the_day_title);
                String[] bodies = getResources().getStringArray(R.array.tip_of_the_day_body);
                Random r = new Random();
                // One random index picks both title and body, so the body array must be at least
                // as long as the title array.
                int ind = r.nextInt(titles.length);
                String title = titles[ind];
                String body = bodies[ind];
                final Dialog dialog = new Dialog(this, R.style.Theme_Holo_Dialog_Alert);
                dialog.setContentView(R.layout.tip_dialog);
                // MediaPlayer.create returns null when the sound cannot be prepared, and playback
                // is then skipped.
                final MediaPlayer mMediaPlayer = MediaPlayer.create(this, R.raw.remember);
                if (null != mMediaPlayer) {
                    mMediaPlayer.start();
                    mMediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
                }
                TextView displaytitle = (TextView) dialog.findViewById(R.id.dialogTitle);
                displaytitle.setText(title);
                TextView displayBody = (TextView) dialog.findViewById(R.id.dialogText);
                displayBody.setText(body);
                displayBody.setMovementMethod(new ScrollingMovementMethod());
                TextView ok = (TextView) dialog.findViewById(R.id.ok);
                ok.setSoundEffectsEnabled(true);
                ok.setOnClickListener(new DismissClickListener(dialog));
                TextView share = (TextView) dialog.findViewById(R.id.share);
                share.setSoundEffectsEnabled(true);
                share.setOnClickListener(new ShareClickListener(body, this, title, dialog));
                // Copies the dialog's window attributes and sets both sizes to MATCH_PARENT; they
                // are applied after show.
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(dialog.getWindow().getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(wmlp);
            }
            adHelper.setHomeTopAdVisible(this, false);
        }

        // Reward detection: the good-day count from FoodDatabase is matched against the day
        // thresholds in rewards_days. A ParseException leaves the count at 0.
        int[] rewards = getResources().getIntArray(R.array.rewards_days);

        FoodDatabase fd = new FoodDatabase(this);
        int goodDays = 0;
        try {
            goodDays = fd.countGoodDays();
        } catch (ParseException e) {
            e.printStackTrace();

        }
        boolean won = false;
        int rewardNumber = -1;
        // Scans from the last threshold backwards and stops at the first equal one, so the highest
        // matching index wins. With {3, 7, 14} and 7 good days, rewardNumber becomes 1. A count
        // matching none leaves won false and rewardNumber at -1.
        for (int ii = rewards.length - 1; ii >= 0 && !won; ii--) {
            if (rewards[ii] == goodDays) {
                rewardNumber = ii;
                won = true;
            }
        }
        if (adHelper.areAdsEnabled() && AppHelpers.getIntPreference(this, "last_reward_won") >= 0 && navigationView.getMenu().size() == 10) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.sidebar_menu_items_reward);
        }
        // The reward_<index> flag makes each reward fire only once. A new reward is stored as both
        // pending_reward and last_reward_won, then the rewards tab (4) is selected and a sound
        // plays.
        if (won && !AppHelpers.getBooleanPreference(this, "reward_" + rewardNumber)) {
            AppHelpers.putBooleanPreference(this, "reward_" + rewardNumber, true);
            if (rewardNumber >= 0) {
                AppHelpers.putIntPreference(this, "pending_reward", rewardNumber);
                AppHelpers.putIntPreference(this, "last_reward_won", rewardNumber);
            }
            rewardWon = true;
            selectTab(4);
            final MediaPlayer mMediaPlayer = MediaPlayer.create(this, R.raw.congratulation);
            if (null != mMediaPlayer) {
                mMediaPlayer.start();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        // The player releases itself once the sound finishes.
                        if (arg0 != null)
                            arg0.release();
                    }

                });
            }
        }

        // Built only on the first resume; later resumes reuse it. The scope and both listeners are
        // added straight to the builder's lists after their null checks.
        if (apiClient == null) {
            // Create the API client and bind it to an instance variable.
            // We use this instance as the callback for connection and connection failures.
            // Since no account name is passed, the user is prompted to choose.
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this).addApi(Drive.API);
            Scope scope = Drive.SCOPE_FILE;
            Preconditions.checkNotNull(scope, "Scope must not be null");
            builder.scopes.add(scope);
            Preconditions.checkNotNull(this, "Listener must not be null");
            builder.connectionCallbacks.add(this);
            Preconditions.checkNotNull(this, "Listener must not be null");
            builder.connectionFailedListeners.add(this);
            apiClient = builder.build();

        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only when the drawer is closed does it leave the
        // activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {

            super.onBackPressed();
        }
    }
}
