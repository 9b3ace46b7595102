/*
 * Builds a three-tab home screen with one expandable list per tab and loads the series list in the
 * background. When the list arrives, it is stored in the shared SeriesCache and adapters are
 * attached to all three lists. The save button reads the match adapter at click time and hands its
 * selection to saveMatch in HomeActivityBase. Any exception during setup shows the fatal error
 * dialog from BaseActivity.
 */
package com.aa.playcricket.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.Toast;

import com.aa.playcricket.R;
import com.aa.playcricket.error.InternetConnectionError;
import com.aa.playcricket.model.Series;
import com.aa.playcricket.ui.adaptors.MatchListExpandableAdapter;
import com.aa.playcricket.ui.adaptors.UserListExpandableAdapter;
import com.aa.playcricket.ui.components.SeriesCache;
import com.aa.playcricket.ui.model.UserType;

import java.util.List;
import java.util.Map;

public class HomeActivity extends HomeActivityBase {

    private static final String LOG_TAG = "PlayCricket.HomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.home_activity);

            final CoordinatorLayout coordinatorLayout = findViewById(R.id.homeContaniner);
            FloatingActionButton saveBtn = findViewById(R.id.saveBtn);

            Toolbar myToolbar = findViewById(R.id.myToolbar);
            setSupportActionBar(myToolbar);

            TabHost host = findViewById(R.id.tabHost);
            // A TabHost found by id must have setup() called before any tab is added.
            host.setup();

            //Tab 1
            TabHost.TabSpec spec = host.newTabSpec("Home");
            // Each tab shows an existing child view of the layout, picked by id, when that tab is
            // selected.
            spec.setContent(R.id.home);
            spec.setIndicator("Home");
            host.addTab(spec);

            //Tab 2
            spec = host.newTabSpec("Friends");
            spec.setContent(R.id.friends);
            spec.setIndicator("Friends");
            host.addTab(spec);

            //Tab 3
            spec = host.newTabSpec("Leaders");
            spec.setContent(R.id.leaders);
            spec.setIndicator("Leaders");
            host.addTab(spec);


            final ExpandableListView matchList = findViewById(R.id.matchList);
            final ExpandableListView friendsList = findViewById(R.id.friendsList);
            final ExpandableListView leadersList = findViewById(R.id.leadersList);

            // Returning true consumes group clicks, so tapping a header cannot collapse or expand
            // it. Groups stay as onPostExecute left them.
            ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    return true;
                }
            };

            // register group click listener to all expandable list view
            matchList.setOnGroupClickListener(onGroupClickListener);
            friendsList.setOnGroupClickListener(onGroupClickListener);
            leadersList.setOnGroupClickListener(onGroupClickListener);

            // load series list
            AsyncTask<String, Void, List<Series>> loadSeriesAsyncTask = new AsyncTask<String, Void, List<Series>>() {

                @Override
                protected List<Series> doInBackground(String... token) {
                    try {
                        return seriesDao.getSeriesList();
                    } catch (final InternetConnectionError e) {
                        // toasts must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(List<Series> seriesList) {
                    super.onPostExecute(seriesList);
                    if (seriesList != null) {
                        // The list is stored in the shared cache before any adapter is built. The
                        // adapters receive only a context and, for the user lists, a UserType;
                        // none of them is given the list itself.
                        SeriesCache.getInstance().setSeriesList(seriesList);
                        matchList.setAdapter(new MatchListExpandableAdapter(getApplicationContext()));
                        friendsList.setAdapter(new UserListExpandableAdapter(getApplicationContext(), UserType.FRIEND));
                        leadersList.setAdapter(new UserListExpandableAdapter(getApplicationContext(), UserType.LEADER));

                        // The series count is used as the group count for all three lists. With 3
                        // series, for example, groups 0, 1 and 2 are expanded in each list.
                        for (int i = 0; i < seriesList.size(); i++) {
                            matchList.expandGroup(i);
                            friendsList.expandGroup(i);
                            leadersList.expandGroup(i);
                        }

                        // Removes the divider lines between rows in the match list only.
                        matchList.setDivider(null);
                        matchList.setDividerHeight(0);
                    }
                }
            };
            // No arguments are passed, so the token varargs array is empty.
            loadSeriesAsyncTask.execute();

            saveBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The adapter is read when the button is clicked, because it is only set after
                    // the async load finishes. Until then there is nothing to save.
                    MatchListExpandableAdapter matchListAdaptor = (MatchListExpandableAdapter) matchList.getExpandableListAdapter();
                    if (matchListAdaptor != null) {
                        Map<String, String> userMatchSelection = matchListAdaptor.getMatchSelection();
                        saveMatch(coordinatorLayout, userMatchSelection, matchListAdaptor);
                    }
                }
            });

            Log.i(LOG_TAG, "Exiting onCreate");
        } catch (Exception e) {
            // Any failure while building the screen ends here; the dialog is shown first and the
            // error is logged after.
            showErrorAndExit("Could not start application! Press Ok to exit.");
            Log.e(LOG_TAG, "Error in create", e);
        }
    }
}
