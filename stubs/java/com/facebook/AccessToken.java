/*
 * Stand-in for Facebook's AccessToken: Facebook's sign-in service is not rebuilt here. The current
 * login starts as the Facebook user that the system property facebook.user names, none when unset.
 */
package com.facebook;

public class AccessToken {
	private static AccessToken currentAccessToken = fromSetting();
	private final String userId;

	private AccessToken(String userId) {
		this.userId = userId;
	}

	/** The login of the user that facebook.user names, or null when it names none. */
	public static AccessToken fromSetting() {
		String userId = System.getProperty("facebook.user");
		return userId == null || userId.isEmpty() ? null : new AccessToken(userId);
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	public String getUserId() {
		return userId;
	}
}
