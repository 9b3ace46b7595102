/*
 * Fetches and saves cricket series data over HTTP through the shared MyHttpClient, and turns JSON
 * replies into Series lists with a single Gson that leaves HTML characters unescaped. Each public
 * method starts from an empty list and keeps it when the client returns null, so callers get an
 * empty list, not null. InternetConnectionError from the client passes straight up to the caller.
 * Saving also turns a server error object into SaveSelectionError.
 */
package com.aa.playcricket.dao;

import com.aa.playcricket.error.InternetConnectionError;
import com.aa.playcricket.error.SaveSelectionError;
import com.aa.playcricket.model.Match;
import com.aa.playcricket.model.Series;
import com.aa.playcricket.model.UserSeriesPoint;
import com.aa.playcricket.util.MyHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SeriesDao {
	private static final String LOG_TAG = "PlayCricket.SeriesDao";
	private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public List<Series> getSeriesList() throws InternetConnectionError {
		List<Series> result = new ArrayList<Series>();
		String json = MyHttpClient.getInstance().getPage(
				"http://api.example/PlayCricketWeb/rest/api/getUserSeries");

		if (json != null) {
			// The anonymous TypeToken subclass captures the generic List<Series> type, so Gson
			// builds Series elements instead of generic maps.
			Type seriesListType = new TypeToken<List<Series>>() {
			}.getType();

			result = gson.fromJson(json, seriesListType);
		}

		return result;
	}

	/**
	 * userKey is joined to the path by string concatenation, so a null key puts the text null into
	 * the URL.
	 */
	public List<Series> getUserSeriesList(Long userKey)
			throws InternetConnectionError {
		List<Series> result = new ArrayList<Series>();
		String json = MyHttpClient.getInstance().getPage(
				"http://api.example/PlayCricketWeb/rest/api/getUserSeriesByUserKey/"
						+ userKey);

		if (json != null) {
			Type seriesListType = new TypeToken<List<Series>>() {
			}.getType();

			result = gson.fromJson(json, seriesListType);
		}

		return result;
	}

	public List<Series> saveUserMatchSelection(Map<String, String> selectionMap)
			throws InternetConnectionError, SaveSelectionError {
		List<Series> result = new ArrayList<Series>();

		// The map is sent as a flat JSON object; for example, one entry a to b becomes {"a":"b"}.
		String selectionJson = gson.toJson(selectionMap);

		String json = MyHttpClient.getInstance().postPage(
				"http://api.example/PlayCricketWeb/rest/api/saveUserSelection",
				selectionJson);

		if (json != null) {
			try {
				// The first parse is generic. A JSON object comes back as a Map and is checked for
				// an error key, while a JSON array comes back as a list, fails the Map cast and
				// lands in the ClassCastException branch.
				Map<?, ?> errMap = (Map<?, ?>) gson.fromJson(json, Object.class);
				Object errObj = errMap.get("error");
				if (errObj != null) {
					// Any non-null error value becomes the exception text through toString, so a
					// string message passes through as-is.
					throw new SaveSelectionError(errObj.toString());
				}
			} catch (SaveSelectionError e) {
				throw e;
			} catch (ClassCastException e) {
				// swallow: the response is a series list, not an error object
			}

			Type seriesListType = new TypeToken<List<Series>>() {
			}.getType();

			// Reached when the reply has no error key or is an array. The same JSON is parsed a
			// second time, now as the series list.
			result = gson.fromJson(json, seriesListType);
		}

		return result;
	}

	@SuppressWarnings("unused")
	private List<Series> getDummySeriesList() {
		List<Series> result = new ArrayList<Series>();

		Series series = new Series();
		series.setName("Premier League");

		Match match = new Match();
		match.setMatchNo("1");
		match.setMatchDate(new Date());
		match.setTeam1("Mumbai");
		match.setTeam2("Pune");
		match.setWinner("Pune");
		match.setPlace("Pune MSC Ground");
		match.setPoint(10L);
		match.setOldMatch(false);
		series.getMatchList().add(match);

		match = new Match();
		match.setMatchNo("3");
		match.setMatchDate(new Date());
		match.setTeam1("Kolkata");
		match.setTeam2("Punjab");
		match.setWinner("Punjab");
		match.setPlace("Punjab MSC Ground");
		match.setPoint(30L);
		match.setOldMatch(false);
		series.getMatchList().add(match);

		series.getFriendPointList().add(
				new UserSeriesPoint("Sample User 1", 270L));
		series.getFriendPointList().add(
				new UserSeriesPoint("Sample User 2", 265L));
		series.getFriendPointList().add(
				new UserSeriesPoint("Sample User 3", 355L));
		series.getFriendPointList().add(
				new UserSeriesPoint("Sample User 4", 340L));
		series.getFriendPointList().add(
				new UserSeriesPoint("Sample User 5", 320L));
		series.getFriendPointList().add(
				new UserSeriesPoint("Sample User 6", 320L));
		series.getFriendPointList().add(
				new UserSeriesPoint("Sample User 7", 250L));

		series.getTopPointList().add(new UserSeriesPoint("Sample User 8", 420L));
		series.getTopPointList().add(new UserSeriesPoint("Sample User 9", 400L));
		series.getTopPointList().add(new UserSeriesPoint("Sample User 3", 355L));
		series.getTopPointList().add(new UserSeriesPoint("Sample User 4", 340L));
		series.getTopPointList().add(new UserSeriesPoint("Sample User 5", 320L));
		series.getTopPointList().add(new UserSeriesPoint("Sample User 6", 320L));
		series.getTopPointList().add(new UserSeriesPoint("Sample User 10", 300L));

		result.add(series);

		return result;
	}
}
