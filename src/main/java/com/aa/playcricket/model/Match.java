/*
 * Serializable value object for one match in a series, holding its keys, teams, schedule, venue,
 * winner, points, team ratios and an attached UserMatch. Display strings come from DateUtil
 * formats applied to matchDate. The ratio getters turn a missing ratio into zero, so callers can
 * do arithmetic without null checks.
 */
package com.aa.playcricket.model;

import com.aa.playcricket.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class Match implements Serializable{
	private static final long serialVersionUID = 1L;
	private Long key;
	private Long seriesKey;
	private String matchNo;
	private String team1;
	private String team2;
	private Date matchDate;
	private String place;
	private String winner;
	private Long point;
	/**
	 * This is boxed and may be null; isOldMatch returns it unchanged, and unboxing a null into
	 * boolean throws NullPointerException.
	 */
	private Boolean oldMatch;
	private Integer team1Ratio;
	private Integer team2Ratio;
	private UserMatch userMatch;
	
	
	public Long getSeriesKey() {
		return seriesKey;
	}
	public void setSeriesKey(Long seriesKey) {
		this.seriesKey = seriesKey;
	}
	public Long getKey() {
		return key;
	}
	public void setKey(Long key) {
		this.key = key;
	}
	public String getMatchNo() {
		return matchNo;
	}
	public void setMatchNo(String matchNo) {
		this.matchNo = matchNo;
	}
	public String getTeam1() {
		return team1;
	}
	public void setTeam1(String team1) {
		this.team1 = team1;
	}
	public String getTeam2() {
		return team2;
	}
	public void setTeam2(String team2) {
		this.team2 = team2;
	}
	public Date getMatchDate() {
		return matchDate;
	}
	public void setMatchDate(Date matchDate) {
		this.matchDate = matchDate;
	}
	public String getMatchDateStr(){
		return DateUtil.dateToString(matchDate, DateUtil.DATE_FORMAT_DD_MMM);
	}
	public String getMatchDateAndTimeStr(){
		// Joins the date part and the time part with one space; each part is formatted separately
		// from the same matchDate.
		return getMatchDateStr() + " " + getMatchTimeStr(); 
	}
	public String getMatchTimeStr(){
		return DateUtil.dateToString(matchDate, DateUtil.DATE_FORMAT_HH_MM);
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getWinner() {
		return winner;
	}
	public void setWinner(String winner) {
		this.winner = winner;
	}
	public Long getPoint() {
		return point;
	}
	public void setPoint(Long point) {
		this.point = point;
	}
	public Boolean isOldMatch() {
		return oldMatch;
	}
	public void setOldMatch(Boolean oldMatch) {
		this.oldMatch = oldMatch;
	}
	public UserMatch getUserMatch() {
		return userMatch;
	}
	public void setUserMatch(UserMatch userMatch) {
		this.userMatch = userMatch;
	}
	
	public Integer getTeam1Ratio() {
		// A null ratio reads as 0, so a match with no ratio data gives 0 for both teams, while the
		// fields themselves still hold null.
		return team1Ratio == null ? 0 : team1Ratio;
	}
	public Integer getTeam2Ratio() {
		return team2Ratio == null ? 0 : team2Ratio;
	}
	public void setTeam1Ratio(Integer team1Ratio) {
		this.team1Ratio = team1Ratio;
	}
	public void setTeam2Ratio(Integer team2Ratio) {
		this.team2Ratio = team2Ratio;
	}
	@Override
	public String toString() {
		// Includes the nested UserMatch through its own toString, or prints null when none is
		// attached.
		return "Match [key=" + key + ", seriesKey=" + seriesKey + ", matchNo="
				+ matchNo + ", team1=" + team1 + ", team2=" + team2
				+ ", matchDate=" + matchDate + ", place=" + place + ", winner="
				+ winner + ", point=" + point + ", oldMatch=" + oldMatch
				+ ", team1Ratio=" + team1Ratio + ", team2Ratio=" + team2Ratio
				+ ", userMatch=" + userMatch + "]";
	}
	
}
