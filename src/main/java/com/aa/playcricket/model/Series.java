/*
 * Holds one series for display: its name, its matches and two point tables, one for friends and
 * one for leaders. The list getters return the held lists themselves, which start empty, so
 * callers fill and read them in place.
 */
package com.aa.playcricket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Series implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private List<Match> matchList = new ArrayList<Match>();
	private List<UserSeriesPoint> friendPointList = new ArrayList<UserSeriesPoint>();
	private List<UserSeriesPoint> topPointList = new ArrayList<UserSeriesPoint>();

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Match> getMatchList() {
		return matchList;
	}
	public List<UserSeriesPoint> getFriendPointList() {
		return friendPointList;
	}
	public List<UserSeriesPoint> getTopPointList() {
		return topPointList;
	}
}
