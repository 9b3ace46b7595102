/*
 * Gates app start on a version check. onCreate and onResume both call login, which takes a
 * one-permit semaphore and starts a background task; the task fetches the latest version from the
 * server and asks WVersionManager whether an update is forced. On the UI thread, a connection
 * failure shows a retry prompt, a forced update shows the update dialog, and otherwise
 * LoginActivity starts.
 */
package com.aa.playcricket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;

import com.aa.playcricket.error.InternetConnectionError;
import com.aa.playcricket.ui.activities.BaseActivity;
import com.aa.playcricket.ui.activities.LoginActivity;
import com.aa.playcricket.util.MyHttpClient;
import com.winsontan520.wversionmanager.library.WVersionManager;

import java.util.concurrent.Semaphore;

public class MainActivity extends BaseActivity {
	/**
	 * Set in onCreate and used as the anchor view for the retry prompt.
	 */
	private CoordinatorLayout coordinatorLayout;
	private static final String LOG_TAG = "MainActivity";

	@Override
	protected void onResume() {
		try {
			super.onResume();
			Log.i(LOG_TAG, "In onResume");
			// On first start this follows onCreate's call; while that check is still running,
			// tryAcquire fails and this call does nothing.
			login();
		} catch (Exception e) {
			showErrorAndExit("Could not resume application! Press Ok to exit");
			Log.e(LOG_TAG, "Error in create", e);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		try {
			Log.i(LOG_TAG, "In onCreate");
			super.onCreate(bundle);

			setContentView(R.layout.main_activity);
			coordinatorLayout = findViewById(R.id.mainContainer);

			login();
		} catch (Exception e) {
			showErrorAndExit("Could not start application! Press Ok to exit");
			Log.e(LOG_TAG, "Error in create", e);
		}
	}

	/**
	 * Checks version details and navigates to LoginActivity accordingly
	 */
	private void login() {
		if (semaphore.tryAcquire()) {
			// Get New Version Information
			WVersionManager versionManager = new WVersionManager(this);

			// execute the AsyncTask
			getVersionInfoTask(versionManager).execute();
		}
	}

	/**
	 * One permit, so the onCreate check, the onResume check and retry taps never run at the same
	 * time; onPostExecute returns the permit.
	 */
	private Semaphore semaphore = new Semaphore(1);

	private AsyncTask<String, Void, Boolean> getVersionInfoTask(
			final WVersionManager versionManager) {
		return new AsyncTask<String, Void, Boolean>() {

			// Written on the background thread and read in onPostExecute; AsyncTask makes that
			// write visible to the UI thread.
			InternetConnectionError internetConnectionError;

			@Override
			protected Boolean doInBackground(String... params) {
				Boolean result = null;

				// set version content url
				versionManager
						.setVersionContentUrl("http://api.example/PlayCricketWeb/rest/api/latestVersion");
				// make the dialog not cancelable
				versionManager.setDialogCancelable(false);

				try {
					String currentVersion = MyHttpClient
							.getInstance()
							.getPage(
									"http://api.example/PlayCricketWeb/rest/api/latestVersion");

					result = versionManager
							.isForceUpdateRequired(currentVersion);
				} catch (InternetConnectionError e) {
					internetConnectionError = e;
					// The null result is never unboxed, because onPostExecute tests
					// internetConnectionError before result.
					return null;
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				try {
					super.onPostExecute(result);
					Log.i(LOG_TAG, "In onPostExecute, result: " + result);

					if (internetConnectionError != null) {
						showErrorWithRetry(coordinatorLayout,
								internetConnectionError.getMessage(),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Taps made while a retry is still running fail to get the
										// permit, so repeated taps start only one task.
										if (semaphore.tryAcquire()) {
											getVersionInfoTask(versionManager)
													.execute();
										}
									}
								});
					} else if (result) {
						// if not latest version, show dialog with Update and
						// Skip button
						versionManager.showDialog(true);
					} else {
						// if latest version, move to next activity
						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				} finally {
					// Released in finally so an exception in the branches above cannot keep the
					// permit held and block every later check and retry.
					semaphore.release();
				}
			}
		};
	}
}
