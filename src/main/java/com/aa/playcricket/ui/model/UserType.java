/*
 * In SeriesCache, FRIEND selects a series' friend point list and LEADER its top list.
 */
package com.aa.playcricket.ui.model;

public enum UserType {

	FRIEND, LEADER
}
