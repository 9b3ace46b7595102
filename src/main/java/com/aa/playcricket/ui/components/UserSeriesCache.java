/*
 * A second SeriesCache singleton with its own static instance and series data, separate from
 * SeriesCache.getInstance(), which keeps returning the base-class object.
 */
package com.aa.playcricket.ui.components;

public class UserSeriesCache extends SeriesCache {

	private static final String LOG_TAG = "PlayCricket.UserSeriesCache";

	private static UserSeriesCache userSeriesCache;

	public static UserSeriesCache getInstance() {
		synchronized (UserSeriesCache.class) {
			if (userSeriesCache == null) {
				userSeriesCache = new UserSeriesCache();
			}
		}
		return userSeriesCache;
	}

	private UserSeriesCache() {
	}
}
