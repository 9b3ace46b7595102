/*
 * Loads one user's series list, named by the key passed in the intent, and shows it as an
 * expandable list with every group open. getUserSeriesListTask shows a progress dialog, fetches
 * through SeriesDao in the background and, on success, puts the list in UserSeriesCache before
 * setting the adapter; a connection error offers a retry that builds a new task. The latest task
 * and dialog are kept in fields so onDestroy can end them.
 */
package com.aa.playcricket.ui.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;

import com.aa.playcricket.R;
import com.aa.playcricket.dao.SeriesDao;
import com.aa.playcricket.error.InternetConnectionError;
import com.aa.playcricket.model.Series;
import com.aa.playcricket.ui.adaptors.UserListExpandableAdapter;
import com.aa.playcricket.ui.adaptors.UserMatchListExpandableAdapter;
import com.aa.playcricket.ui.components.UserSeriesCache;

import java.util.List;

/**
 * Shows another player's match selections, read-only, from UserSeriesCache.
 */
public class UserMatchSelectionActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private ExpandableListView userMatchList;
    private SeriesDao seriesDao = new SeriesDao();
    // The load that runs now and its progress dialog, ended with the screen
    private AsyncTask<String, Void, List<Series>> userSeriesListTask;
    private ProgressDialog userSeriesListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_match_selection_activity);

        coordinatorLayout = findViewById(R.id.userMatchContainer);
        userMatchList = findViewById(R.id.userMatchList);
        Toolbar myToolbar = findViewById(R.id.myToolbar);
        myToolbar.setTitle(getIntent().getStringExtra(UserListExpandableAdapter.USER_NAME));

        // Group clicks are consumed, so the expanded groups stay open
        userMatchList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // The key extra must hold a Long, or this cast throws ClassCastException.
        getUserSeriesListTask((Long) getIntent().getSerializableExtra(UserListExpandableAdapter.USER_KEY)).execute();
    }

    /**
     * The dialog is shown here, before the caller executes the task, and replaces the one kept in
     * userSeriesListDialog; it is non-cancelable, so it stays until onPostExecute or onDestroy
     * dismisses it.
     */
    private AsyncTask<String, Void, List<Series>> getUserSeriesListTask(final Long userKey) {
        final ProgressDialog progressDialog = new ProgressDialog(UserMatchSelectionActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading match list...");
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.show();
        userSeriesListDialog = progressDialog;

        return userSeriesListTask = new AsyncTask<String, Void, List<Series>>() {
            private InternetConnectionError internetConnectionError;

            @Override
            protected List<Series> doInBackground(String... token) {
                try {
                    return seriesDao.getUserSeriesList(userKey);
                } catch (InternetConnectionError e) {
                    internetConnectionError = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Series> seriesList) {
                // Dismissed before any branch, so the dialog closes on error, on success and on a
                // null list alike.
                progressDialog.dismiss();
                if (internetConnectionError != null) {
                    showErrorWithRetry(coordinatorLayout, internetConnectionError.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getUserSeriesListTask(userKey).execute();
                        }
                    });
                } else if (seriesList != null) {
                    // Stored before the adapter is created, since the adapter receives only a
                    // context and the screen's data comes from UserSeriesCache.
                    UserSeriesCache.getInstance().setSeriesList(seriesList);
                    userMatchList.setAdapter(new UserMatchListExpandableAdapter(getApplicationContext()));
                    // One group per series, so two series expand groups 0 and 1.
                    for (int i = 0; i < seriesList.size(); i++) {
                        userMatchList.expandGroup(i);
                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        if (userSeriesListTask != null) {
            // cancel(false) lets a running fetch finish but keeps onPostExecute from running, so a
            // closed screen never gets an adapter set; the dialog is dismissed here because
            // onPostExecute will no longer do it.
            userSeriesListTask.cancel(false);
            userSeriesListDialog.dismiss();
        }
        super.onDestroy();
    }
}
