/*
 * Replacement for WVersionManager, which no registry serves: a small working version, written from
 * PlayCricket's calls, with only the members that it calls. The version content is the server's
 * latestVersion answer, {"versionCode": N}; N is compared with the app's own versionCode.
 */
package com.winsontan520.wversionmanager.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class WVersionManager {
	private final Activity activity;
	private String versionContentUrl;
	private boolean dialogCancelable = true;
	private boolean needUserResponse;

	public WVersionManager(Activity activity) {
		this.activity = activity;
	}

	public void setVersionContentUrl(String versionContentUrl) {
		this.versionContentUrl = versionContentUrl;
	}

	public void setDialogCancelable(boolean dialogCancelable) {
		this.dialogCancelable = dialogCancelable;
	}

	/** A dialog that needs the user's response closes only through one of its buttons. */
	public void setNeedUserResponse(boolean needUserResponse) {
		this.needUserResponse = needUserResponse;
	}

	/** Whether the version code in the version content is newer than the app's own. */
	public boolean isForceUpdateRequired(String content) {
		int latest = JsonParser.parseString(content).getAsJsonObject().get("versionCode").getAsInt();
		try {
			return latest > activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The update dialog: Update opens the app's store page, Skip (when asked for) only closes it. */
	public void showDialog(boolean withSkip) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("New update available")
				.setMessage("A newer version of the app is available.")
				.setPositiveButton("Update", openStorePage());
		if (withSkip) {
			builder.setNegativeButton("Skip", null);
		}
		builder.setCancelable(dialogCancelable && !needUserResponse).show();
	}

	/** Reads the version content in the background; when the user asked, says that the app is up to date. */
	public void checkVersion(final boolean userAsked) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try (InputStream in = new URL(versionContentUrl).openStream()) {
					return isForceUpdateRequired(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Boolean newer) {
				if (newer == null) {
					Toast.makeText(activity, "Could not check for updates", Toast.LENGTH_LONG).show();
				} else if (newer) {
					showDialog(true);
				} else if (userAsked) {
					Toast.makeText(activity, "You have the latest version", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	public void askForRate() {
		new AlertDialog.Builder(activity).setTitle("Rate the app")
				.setMessage("If you enjoy the app, please take a moment to rate it.")
				.setPositiveButton("Rate now", openStorePage()).setNegativeButton("Later", null)
				.setCancelable(dialogCancelable && !needUserResponse).show();
	}

	private DialogInterface.OnClickListener openStorePage() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		};
	}
}
