/*
 * Shared compile-time strings: REST endpoint URLs, server host names and an ad unit id.
 */
package com.aa.playcricket.util;

public class Constants {
	
	/**
	 * The endpoint URLs spell out the host literally rather than building on SERVER, so changing
	 * SERVER alone leaves them pointing at the same host.
	 */
	public final static String POST_FB_LOGIN_CALLBACK = "http://primary-host.example/PlayCricketWeb/rest/api/fbLoginCallback";
	public final static String IS_VALID_USER = "http://primary-host.example/PlayCricketWeb/rest/api/isValidUser";
	public final static String GET_USER_SERIES = "http://primary-host.example/PlayCricketWeb/rest/api/getUserSeries";
	/**
	 * The trailing slash means a further path segment is appended to this URL by the caller.
	 */
	public final static String GET_USER_SERIES_BY_USER_KEY = "http://primary-host.example/PlayCricketWeb/rest/api/getUserSeriesByUserKey/";
	public final static String SAVE_USER_SELECTION = "http://primary-host.example/PlayCricketWeb/rest/api/saveUserSelection";
	public final static String APP_VERSION_URL = "http://primary-host.example/PlayCricketWeb/rest/api/latestVersion";
	
	public final static String DEV_SERVER = "192.168.0.103";
	public final static String PROD_SERVER_OLD_2 = "earlier-host.example";
	public final static String PROD_SERVER_OLD = "former-host.example";
	public final static String PROD_SERVER = "primary-host.example";
	
	/**
	 * Selects the active host from the server names above.
	 */
	public final static String SERVER = Constants.PROD_SERVER;
	
	public final static String ADMOB_PLAY_CRICKET = "ca-app-pub-0000000000000000/0000000000";
}
