/*
 * Serializable record of one user's entry for one match. It links a user key and a match key to
 * the selected team name and the points for that entry. Match carries one of these, and this
 * toString output appears inside Match's toString.
 */
package com.aa.playcricket.model;

import java.io.Serializable;

public class UserMatch implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long key;	
	private Long userKey;
	private Long matchKey;
	private String selectedTeam;
	private Long point;
	
	
	
	public Long getKey() {
		return key;
	}
	public void setKey(Long key) {
		this.key = key;
	}
	public Long getUserKey() {
		return userKey;
	}
	public void setUserKey(Long userKey) {
		this.userKey = userKey;
	}
	public Long getMatchKey() {
		return matchKey;
	}
	public void setMatchKey(Long matchKey) {
		this.matchKey = matchKey;
	}
	public String getSelectedTeam() {
		return selectedTeam;
	}
	public void setSelectedTeam(String selectedTeam) {
		this.selectedTeam = selectedTeam;
	}
	public Long getPoint() {
		return point;
	}
	public void setPoint(Long point) {
		this.point = point;
	}
	@Override
	public String toString() {
		return "UserMatch [key=" + key + ", userKey=" + userKey
				+ ", matchKey=" + matchKey + ", selectedTeam=" + selectedTeam
				+ ", point=" + point + "]";
	}
	
	
}
