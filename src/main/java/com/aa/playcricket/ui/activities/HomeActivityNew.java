/*
 * Home screen built on a ViewPager with three fragment tabs. On creation it starts a background
 * series load behind a progress dialog. When the list arrives, it goes into the shared SeriesCache
 * and initializeTab creates the tabs, fragments and adapters once. A connection error shows a
 * Retry Snackbar that starts a fresh load instead. The running load and its dialog are kept in
 * fields so onDestroy can cancel and dismiss them.
 */
package com.aa.playcricket.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;

import com.aa.playcricket.R;
import com.aa.playcricket.error.InternetConnectionError;
import com.aa.playcricket.model.Match;
import com.aa.playcricket.model.Series;
import com.aa.playcricket.ui.activities.fragement.ExpandableContentFragment;
import com.aa.playcricket.ui.adaptors.MatchListExpandableAdapter;
import com.aa.playcricket.ui.adaptors.UserListExpandableAdapter;
import com.aa.playcricket.ui.components.SeriesCache;
import com.aa.playcricket.ui.model.UserType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeActivityNew extends HomeActivityBase {

    private static final String LOG_TAG = "PlayCricket.HomeActivity";

    private CoordinatorLayout coordinatorLayout;
    /**
     * All three stay null until initializeTab runs after the first successful load.
     */
    private ExpandableContentFragment matchList, friendsList, leadersList;

    public static final int DISPLAY_OLD_RECORD = 1;
    /**
     * Each tab name serves both as the fragment's view name and as its page title.
     */
    public static final String TAB_MATCHES = "Matches";
    public static final String TAB_FRIENDS = "Friends";
    public static final String TAB_LEADERS = "Leaders";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set at the end of initializeTab; once it is true, later calls do nothing.
     */
    private boolean tabInitialized = false;
    /**
     * The series load that runs now and its progress dialog, ended with the screen.
     */
    private AsyncTask<String, Void, List<Series>> seriesListTask;
    private ProgressDialog seriesListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.home_activity_new);

            coordinatorLayout = findViewById(R.id.homeContaniner);
            FloatingActionButton saveBtn = findViewById(R.id.saveBtn);

            Toolbar myToolbar = findViewById(R.id.myToolbar);
            tabLayout = findViewById(R.id.tabs);
            viewPager = findViewById(R.id.viewpager);

            setSupportActionBar(myToolbar);

            // load series list
            this.getSeriesListTask().execute();

            saveBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Both checks are needed. matchList is null before the first successful load,
                    // and the fragment's list view may not exist until the fragment has built its
                    // view.
                    if (matchList != null && matchList.getExpandableList() != null) {
                        MatchListExpandableAdapter matchListAdaptor = (MatchListExpandableAdapter) matchList.getExpandableList().getExpandableListAdapter();
                        Map<String, String> userMatchSelection = matchListAdaptor.getMatchSelection();
                        saveMatch(coordinatorLayout, userMatchSelection, matchListAdaptor);
                    }
                }
            });

            Log.i(LOG_TAG, "Exiting onCreate");
        } catch (Exception e) {
            showErrorAndExit("Could not start application! Press Ok to exit.");
            Log.e(LOG_TAG, "Error in create", e);
        }
    }

    /**
     * Initialize tab and display contents
     */
    private void initializeTab() {
        if (tabInitialized == false) {

            // Fragments are added in the order Matches, Friends, Leaders, which fixes their page
            // positions at 0, 1 and 2 and sets their tab titles.
            Adapter viewPagerAdaptor = new Adapter(getSupportFragmentManager());

            matchList = new ExpandableContentFragment();
            friendsList = new ExpandableContentFragment();
            leadersList = new ExpandableContentFragment();
            matchList.setViewName(TAB_MATCHES);
            friendsList.setViewName(TAB_FRIENDS);
            leadersList.setViewName(TAB_LEADERS);
            viewPagerAdaptor.addFragment(TAB_MATCHES, matchList);
            viewPagerAdaptor.addFragment(TAB_FRIENDS, friendsList);
            viewPagerAdaptor.addFragment(TAB_LEADERS, leadersList);

            viewPager.setAdapter(viewPagerAdaptor);
            // The tabs take their labels from the adapter's page titles.
            tabLayout.setupWithViewPager(viewPager);

            matchList.setAdapter(new MatchListExpandableAdapter(getApplicationContext()));
            friendsList.setAdapter(new UserListExpandableAdapter(getApplicationContext(), UserType.FRIEND));
            leadersList.setAdapter(new UserListExpandableAdapter(getApplicationContext(), UserType.LEADER));

            SeriesCache seriesCache = SeriesCache.getInstance();
            // One group per cached series is expanded in each fragment. With 2 series, for
            // example, groups 0 and 1 of all three are expanded.
            for (int i = 0; i < seriesCache.getSeriesCount(); i++) {
                matchList.expandGroup(i);
                friendsList.expandGroup(i);
                leadersList.expandGroup(i);
            }

            // Only the first series is scanned. matchIndex ends at the number of leading old
            // matches minus one, and the scan stops at the first match that is not old. For
            // example, old, old, new gives 1, and no leading old match gives -1.
            if (seriesCache.getSeriesCount() > 0) {
                List<Match> matches = seriesCache.getMatchList(0);
                int matchIndex = -1;
                for (Match match : matches) {
                    if (match.isOldMatch()) matchIndex++;
                    else {
                        break;
                    }
                }

                ExpandableListView expandableListView = matchList.getExpandableList();
                // The fragment's list view may not exist yet. In that case no scroll position is
                // set. The series header is the list's first row, so the match is one below.
                if (expandableListView != null) {
                    // With two leading old matches, matchIndex 1 selects row 2, the second old
                    // match. With none, it selects row 0, the header.
                    expandableListView.setSelection(matchIndex + 1);
                }
            }

            tabInitialized = true;
        }
    }

    private AsyncTask<String, Void, List<Series>> getSeriesListTask() {
        // Shown as soon as the task is built and dismissed in onPostExecute, or in onDestroy.
        // Each retry builds a new task and a new dialog.
        final ProgressDialog progressDialog = new ProgressDialog(HomeActivityNew.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading match list...");
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.show();

        seriesListTask =
            new AsyncTask<String, Void, List<Series>>() {
                // Written in doInBackground and checked in onPostExecute. Only this error type is
                // caught.
                private InternetConnectionError internetConnectionError;

                @Override
                protected List<Series> doInBackground(String... token) {
                    try {
                        return seriesDao.getSeriesList();
                    } catch (InternetConnectionError e) {
                        internetConnectionError = e;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(List<Series> seriesList) {
                    super.onPostExecute(seriesList);

                    progressDialog.dismiss();
                    // The error branch is checked first. A null list with no error leaves the
                    // screen unchanged.
                    if (internetConnectionError != null) {
                        showErrorWithRetry(coordinatorLayout, internetConnectionError.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A finished AsyncTask cannot run again, so Retry builds a new
                                // task with a new dialog.
                                getSeriesListTask().execute();
                            }
                        });
                    } else if (seriesList != null) {
                        SeriesCache.getInstance().setSeriesList(seriesList);
                        // Tabs are built only after the cache is filled, because initializeTab
                        // reads the series count and the first series' matches from it.
                        HomeActivityNew.this.initializeTab();
                    }
                }
            };
        seriesListDialog = progressDialog;
        return seriesListTask;
    }

    /**
     * A load still running when the screen is destroyed is cancelled, so it no longer touches the
     * screen, and its dialog is dismissed with the screen's window.
     */
    @Override
    protected void onDestroy() {
        // seriesListDialog is set together with seriesListTask, so it is non-null here.
        // cancel(false) does not interrupt doInBackground, but onCancelled runs in place of
        // onPostExecute.
        if (seriesListTask != null) {
            seriesListTask.cancel(false);
            seriesListDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.i(LOG_TAG, "In onBackPressed");
        // Back goes to the device home screen and finishes this activity, instead of returning to
        // any earlier activity.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }

    /**
     * Pager adapter backed by two parallel lists. addFragment keeps them aligned, so position i
     * has fragment i and title i. All three fragments are added before the adapter is set on the
     * pager.
     */
    public static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public void addFragment(String title, Fragment fragment) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }
}
