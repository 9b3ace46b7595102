/*
 * Lazily created singleton that keeps bitmaps keyed by user id in a HashMap; getImage returns null
 * when nothing was put for that id, and putImage with an existing id replaces the earlier bitmap.
 */
package com.aa.playcricket.ui.components;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class UserImageCache {

	private static final String LOG_TAG = "PlayCricket.UserImageCache";

	private static UserImageCache userImageCache;

	private Map<Long, Bitmap> imageMap = new HashMap<Long, Bitmap>();

	public static UserImageCache getInstance() {
		synchronized (UserImageCache.class) {
			if (userImageCache == null) {
				userImageCache = new UserImageCache();
			}
		}
		return userImageCache;
	}

	private UserImageCache() {
	}

	public Bitmap getImage(Long userId) {
		return this.imageMap.get(userId);
	}

	public void putImage(Long userId, Bitmap bitmap) {
		this.imageMap.put(userId, bitmap);
	}

}
