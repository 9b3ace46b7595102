/*
 * Shared base for the home screens. It owns the SeriesDao they use, handles the options menu
 * (update check, rating prompt, help text, logout), and saves the user's match selection. Saving
 * runs in a background task behind a non-cancelable progress dialog. On success, the returned
 * series list replaces the SeriesCache content and the match adapter is refreshed; on failure, a
 * Snackbar offers Retry, which builds and runs a fresh task with the same selection.
 */
package com.aa.playcricket.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.aa.playcricket.MainActivity;
import com.aa.playcricket.R;
import com.aa.playcricket.dao.SeriesDao;
import com.aa.playcricket.model.Series;
import com.aa.playcricket.ui.adaptors.MatchListExpandableAdapter;
import com.aa.playcricket.ui.components.SeriesCache;
import com.facebook.login.LoginManager;
import com.winsontan520.wversionmanager.library.WVersionManager;

import java.util.List;
import java.util.Map;

public abstract class HomeActivityBase extends BaseActivity {
    private static final String LOG_TAG = "PlayCricket.HomeActivityBase";

    /**
     * One DAO per activity instance, used by subclasses to load series and by the save task to
     * store selections.
     */
    protected SeriesDao seriesDao = new SeriesDao();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.options, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.updateApp:
                updateAppImmediate();
                return true;
            case R.id.rateUs:
                rateUs();
                return true;
            case R.id.help:
                showHelp();
                return true;
            case R.id.logout:
                logout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for confirmation first. Yes logs out through the LoginManager and starts MainActivity
     * without finishing this activity; No only closes the dialog.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to logout?").setTitle("PlayCricket");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoginManager.getInstance().logOut();
                Intent intent = new Intent(HomeActivityBase.this, MainActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismiss it
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks a remote endpoint for the latest version. The dialog cannot be dismissed with back
     * and waits for the user's answer.
     */
    private void updateAppImmediate() {
        WVersionManager versionManager = new WVersionManager(this);
        versionManager.setVersionContentUrl("http://versions.example/PlayCricketWeb/rest/api/latestVersion");
        versionManager.setDialogCancelable(false);
        versionManager.setNeedUserResponse(true);
        versionManager.checkVersion(true);
    }

    /**
     * Shows the version manager's rating prompt, which also cannot be dismissed with back.
     */
    private void rateUs() {
        WVersionManager versionManager = new WVersionManager(this);
        versionManager.setDialogCancelable(false);
        versionManager.askForRate();
    }

    /**
     * Shows fixed HTML instructions in a WebView inside a dialog. Both OK and back close it, since
     * the dialog is cancelable.
     */
    private void showHelp() {
        WebView webView = new WebView(this);
        String summary = "<div class=\"panel-body\">" +
                "\t<ul>" +
                "    \t<li>Select your match before the actual match start. You can select select few matches or all matches at once.</li>" +
                "    \t<li>Click 'Save' button to make sure your match selection has been saved.</li>" +
                "      \t<li>Each match has point. You can see match point in the match listing</li>" +
                "\t\t<li>For reference, there is number shown against each team in the match listing. This number represent how many people have selected the team.</li>" +
                "      \t<li>When match gets finished and results are declared. Points will be calculated and point table will be updated.</li>" +
                "      \t<li>If your selected team wins match, you will get the match point. If your selected team lost, no points</li>" +
                "      \t<li>Go to 'Friends' tab to see your score along with your friends." +
                "      \t\t<ul>" +
                "\t\t\t\t<li>If match has started or already completed, you can see your friend's match selection.</li>" +
                "\t\t\t\t<li>To see your friend's match selection, click on your friend's name.</li>" +
                "      \t\t</ul>" +
                "      \t</li>" +
                "      \t<li>Go to 'Leader Board' tab to see who is leading.</li>" +
                "     \t<li>To share game with your facebook friends, go to 'Share' tab and click share</li>" +
                "     \t<li>To invite your friend, click 'Invite Friends'</li>" +
                "    </ul>" +
                "</div>";
        // The charset is stated inside the MIME type string rather than in the encoding argument.
        webView.loadData(summary, "text/html; charset=UTF-8", null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //set the view in the dialog
        builder.setView(webView);
        builder.setTitle("Help");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    protected void saveMatch(final CoordinatorLayout homeContainer, final Map<String, String> userMatchSelection,
                             final MatchListExpandableAdapter listAdapter ) {
        // save match
        getSaveSeriesTask(homeContainer, userMatchSelection, listAdapter).execute();
    }

    private AsyncTask<String, Void, List<Series>> getSaveSeriesTask(final CoordinatorLayout homeContainer, final Map<String, String> userMatchSelection,
                                                                    final MatchListExpandableAdapter listAdapter) {
        // The dialog is shown as soon as the task is built, before execute runs, and only
        // onPostExecute dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(HomeActivityBase.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Saving selection...");
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.show();

        return new AsyncTask<String, Void, List<Series>>() {
            // Written in doInBackground and read in onPostExecute; a non-null value marks a failed
            // save.
            private String errorMsg = null;

            @Override
            protected List<Series> doInBackground(String... token) {
                try {
                    return seriesDao.saveUserMatchSelection(userMatchSelection);
                } catch (Exception e) {
                    // Some exceptions have no message, so the exception's own string is used
                    // instead. This keeps errorMsg non-null for any failure, so onPostExecute
                    // always takes the error branch when the save fails.
                    errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Series> seriesList) {
                progressDialog.dismiss();
                if (errorMsg == null) {
                    // The list returned by the save replaces the cached list. The adapter is then
                    // told its data changed, and its view cache is cleared.
                    SeriesCache.getInstance().setSeriesList(seriesList);
                    listAdapter.notifyDataSetChanged();
                    listAdapter.clearViewCache();
                    showMessage(homeContainer, "Selection has been saved successfully");
                } else {
                    // Retry captures the same container, selection and adapter, so it resends the
                    // same selection. Each retry shows a new progress dialog.
                    showErrorWithRetry(homeContainer, errorMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSaveSeriesTask(homeContainer, userMatchSelection, listAdapter).execute();
                        }
                    });
                }
            }
        };
    }
}
