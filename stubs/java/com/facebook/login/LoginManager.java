/*
 * Stand-in for Facebook's LoginManager: Facebook's sign-in service is not rebuilt here. Signing in
 * gives the Facebook user that the system property facebook.user names, and is cancelled when it
 * names none; logging out forgets the current login.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		AccessToken accessToken = AccessToken.fromSetting();
		AccessToken.setCurrentAccessToken(accessToken);
		if (accessToken == null) {
			callback.onCancel();
		} else {
			callback.onSuccess(new LoginResult(accessToken));
		}
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
