/*
 * Calls the server's session-check and login-callback endpoints through MyHttpClient and reads the
 * success flag from each JSON reply, which Gson parses into a generic map.
 */
package com.aa.playcricket.dao;

import android.util.Log;

import com.aa.playcricket.error.InternetConnectionError;
import com.aa.playcricket.util.MyHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class UserDao {
	private static final String LOG_TAG = "PlayCricket.UserDao";
	
	private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/**
	 * Asks the server whether the current user session is valid.
	 */
	public boolean isValidUser() throws InternetConnectionError {
		// Stays false when the reply is null, has no success key, or holds any other value.
		boolean result = false;

		String json = MyHttpClient.getInstance().getPage(
				"http://api.example/PlayCricketWeb/rest/api/isValidUser");

		if (json != null) {
			Map<?, ?> sessionMap = (Map<?, ?>) gson.fromJson(json, Object.class);
			Object isValidObj = sessionMap.get("success");
			// The toString comparison accepts both JSON true, which parses to a Boolean, and the
			// string "true"; 1 parses to 1.0 and gives false.
			if (isValidObj != null && isValidObj.toString().equals("true")) {
				result = true;
			}
		}

		return result;
	}

	// Posts the facebook login data to the server's login callback
	public void fbLoginCallback(String postData) throws InternetConnectionError {
		String json = MyHttpClient.getInstance().postPage(
				"http://api.example/PlayCricketWeb/rest/api/fbLoginCallback",
				postData);

		// The success flag only decides whether to log. The method returns normally either way,
		// and InternetConnectionError is its only failure signal.
		if (json != null) {
			Map<?, ?> sessionMap = (Map<?, ?>) gson.fromJson(json, Object.class);
			Object isValidObj = sessionMap.get("success");
			if (isValidObj != null && isValidObj.toString().equals("true")) {
				Log.i(LOG_TAG, "fbLogin callback success");
			}
		}
	}
}
