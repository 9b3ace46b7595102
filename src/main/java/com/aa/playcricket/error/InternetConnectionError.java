/*
 * Checked exception for network failures whose getMessage always returns the fixed MESSAGE text,
 * whatever cause string it was given.
 */
package com.aa.playcricket.error;

public class InternetConnectionError extends Exception {
	private static final long serialVersionUID = 1L;
	public static final String MESSAGE = "Internet connection is not available or servers are inaccessible";

	public InternetConnectionError(String cause) {
		super(cause);
	}
	
	@Override
	public String getMessage() {
		return MESSAGE;
	}
}
