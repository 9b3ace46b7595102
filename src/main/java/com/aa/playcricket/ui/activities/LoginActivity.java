/*
 * A login takes one path whichever way it starts, a Facebook success callback after the button or
 * a token already held when the screen is created: each builds a fresh task from getLoginTask. The
 * task posts the Facebook user id to UserDao on a background thread, then asks it whether the user
 * is valid. Its onPostExecute offers a retry on a connection error, opens HomeActivityNew on
 * success and shows a message otherwise.
 */
package com.aa.playcricket.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;

import com.aa.playcricket.R;
import com.aa.playcricket.dao.UserDao;
import com.aa.playcricket.error.InternetConnectionError;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;

/**
 * Signs in through Facebook, hands the login to the server and opens the home screen once the
 * server holds a valid session.
 */
public class LoginActivity extends BaseActivity {
    private static final String LOG_TAG = "PlayCricket.LoginActivity";

    private CoordinatorLayout coordinatorLayout;
    /**
     * One UserDao serves every login task this screen runs, retries included.
     */
    private UserDao userDao = new UserDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        coordinatorLayout = findViewById(R.id.loginContainer);

        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getLoginTask(loginResult.getAccessToken()).execute();
            }

            @Override
            public void onCancel() {
                showMessage(coordinatorLayout, "Sign in was cancelled");
            }
        });
        findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this,
                        Arrays.asList("public_profile", "user_friends"));
            }
        });

        // Facebook may still hold the last login
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            getLoginTask(accessToken).execute();
        }
    }

    /**
     * Builds a new task on each call, since an AsyncTask can execute only once; the retry button
     * calls here again rather than re-executing the old task.
     */
    private AsyncTask<String, Void, Boolean> getLoginTask(final AccessToken accessToken) {
        return new AsyncTask<String, Void, Boolean>() {
            // Set on the background thread when the server can't be reached, then read by
            // onPostExecute on the main thread.
            InternetConnectionError internetConnectionError;

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    // The body is a one-key JSON object, so a user id of 123 is sent as
                    // {"userId":"123"}.
                    userDao.fbLoginCallback(new Gson().toJson(Collections.singletonMap("userId", accessToken.getUserId())));
                    return userDao.isValidUser();
                } catch (InternetConnectionError e) {
                    internetConnectionError = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Boolean validUser) {
                Log.i(LOG_TAG, "In onPostExecute, validUser: " + validUser);
                // The error is checked first because validUser is null after a failure, and
                // unboxing it in the next test would throw NullPointerException.
                if (internetConnectionError != null) {
                    showErrorWithRetry(coordinatorLayout, internetConnectionError.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLoginTask(accessToken).execute();
                        }
                    });
                } else if (validUser) {
                    startActivity(new Intent(LoginActivity.this, HomeActivityNew.class));
                    // Finished so that Back from the home screen does not return to this screen.
                    finish();
                } else {
                    showMessage(coordinatorLayout, "Could not sign in, please try again");
                }
            }
        };
    }
}
