/*
 * Checked exception carrying the server's error text when saving a match selection fails.
 */
package com.aa.playcricket.error;

public class SaveSelectionError extends Exception {
	private static final long serialVersionUID = 1L;
	
	public SaveSelectionError(String cause) {
		super(cause);
	}

}
