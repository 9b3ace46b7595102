/*
 * One user's point total within a series. The constructor sets only name and point; userKey and
 * userPic have no setter here, so objects built through it keep them null.
 */
package com.aa.playcricket.model;

import java.io.Serializable;

public class UserSeriesPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long userKey;
	private String name;
	private String userPic;
	private Long point;

	public UserSeriesPoint(String name, Long point) {
		this.name = name;
		this.point = point;
	}

	public Long getUserKey() {
		return userKey;
	}
	public String getName() {
		return name;
	}
	public String getUserPic() {
		return userPic;
	}
	public Long getPoint() {
		return point;
	}
}
