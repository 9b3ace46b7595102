/*
 * Holds the current list of Series in a lazily created singleton and answers index-based queries
 * about their matches, names and user point lists. setSeriesList replaces the series and rebuilds
 * a flattened list of every series' matches, which getAllMatches returns. Index lookups call
 * List.get directly, so an out-of-range index throws; a null series or null match list gives null,
 * zero or an empty list instead.
 */
package com.aa.playcricket.ui.components;

import com.aa.playcricket.model.Match;
import com.aa.playcricket.model.Series;
import com.aa.playcricket.model.UserSeriesPoint;
import com.aa.playcricket.ui.model.UserType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SeriesCache {

	private static final String LOG_TAG = "PlayCricket.SeriesCache";
	
	private static SeriesCache seriesCache;

	private List<Series> seriesList = new ArrayList<Series>();
	
	private List<Match> allMatchList = new ArrayList<Match>();

	public static SeriesCache getInstance() {
		synchronized (SeriesCache.class) {
			if (seriesCache == null) {
				seriesCache = new SeriesCache();
			}
		}
		return seriesCache;
	}

	/**
	 * Protected rather than private so UserSeriesCache can extend this class and keep its own
	 * separate instance.
	 */
	protected SeriesCache() {}

	public void setSeriesList(List<Series> seriesList) {
		// The flattened list is built fresh each time so matches from the previous series list do
		// not linger; a series whose getMatchList is null makes addAll throw here.
		List<Match> allMatchList = new ArrayList<Match>();
		for (Series series : seriesList) {
			allMatchList.addAll(series.getMatchList());
		}
		this.allMatchList = allMatchList;
		this.seriesList = seriesList;
	}

	public List<Series> getSeriesList() {
		return seriesList;
	}

	/**
	 * A series with a null match list yields null even when its point lists exist; FRIEND reads
	 * the friend list, and any other type reads the top list.
	 */
	public UserSeriesPoint getUserSeriesPoint(UserType userType, int seriesIndex, int userIndex) {
		Series series = seriesList.get(seriesIndex);
		if (series == null || series.getMatchList() == null) {
			return null;
		}
		if (userType.equals(UserType.FRIEND)) {
			return series.getFriendPointList().get(userIndex);
		}
		return series.getTopPointList().get(userIndex);
	}

	public Match getMatch(int seriesIndex, int matchIndex) {
		Series series = seriesList.get(seriesIndex);
		if (series == null || series.getMatchList() == null) {
			return null;
		}
		return series.getMatchList().get(matchIndex);
	}

	public String getSeriesName(int seriesIndex) {
		Series series = seriesList.get(seriesIndex);
		if (series != null) {
			return series.getName();
		}
		return "NA";
	}

	public int getSeriesCount() {
		return seriesList.size();
	}

	public int getMatchCount(int seriesIndex) {
		Series series = seriesList.get(seriesIndex);
		if (series == null || series.getMatchList() == null) {
			return 0;
		}
		return series.getMatchList().size();
	}

	public int getUserCount(UserType userType, int seriesIndex) {
		Series series = seriesList.get(seriesIndex);
		if (series == null || series.getMatchList() == null) {
			return 0;
		}
		if (userType.equals(UserType.FRIEND)) {
			return series.getFriendPointList().size();
		}
		return series.getTopPointList().size();
	}

	public List<Match> getAllMatches() {
		return allMatchList;
	}

	public List<Match> getMatchList(int seriesIndex) {
		Series series = seriesList.get(seriesIndex);
		if (series == null || series.getMatchList() == null) {
			return Collections.emptyList();
		}
		return series.getMatchList();
	}

}
