/*
 * Serializable record that ties a point table, through its own key and its series key, to the time
 * it was last updated. It holds only these three fields and no point rows.
 */
package com.aa.playcricket.model;

import java.io.Serializable;
import java.util.Date;

public class PointTable implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long key;
	private Long seriesKey;
	private Date lastUpdatedTime;
	
	
	
	public Date getLastUpdatedTime() {
		return lastUpdatedTime;
	}
	public void setLastUpdatedTime(Date lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}
	public Long getKey() {
		return key;
	}
	public void setKey(Long key) {
		this.key = key;
	}
	public Long getSeriesKey() {
		return seriesKey;
	}
	public void setSeriesKey(Long seriesKey) {
		this.seriesKey = seriesKey;
	}
	@Override
	public String toString() {
		return "PointTable [key=" + key + ", seriesKey=" + seriesKey
				+ ", lastUpdatedTime=" + lastUpdatedTime + "]";
	}
	
}
