package com.aa.playcricket.ui.components;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class UserImageCache {

	private static final String LOG_TAG = "PlayCricket.UserImageCache";

	private static UserImageCache userSeriesCache;

	private Map<Long, Bitmap> userImageCache = new HashMap<Long, Bitmap>();

	public static UserImageCache getInstance() {
		synchronized (UserImageCache.class) {
			if (userSeriesCache == null) {
				userSeriesCache = new UserImageCache();
			}
		}
		return userSeriesCache;
	}

	private UserImageCache() {
	}

	public Bitmap getImage(Long userId) {
		Bitmap bitmap = this.userImageCache.get(userId);
		return bitmap;
	}

	public void putImage(Long userId, Bitmap bitmap) {
		this.userImageCache.put(userId, bitmap);
	}

}
