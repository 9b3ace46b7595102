/*
 * Lazily created process-wide singleton that maps each FontName to a Typeface registered through
 * cacheFont; getFont returns null for any name not yet cached, so fonts must be cached before they
 * are looked up.
 */
package com.aa.playcricket.ui.cache;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {

	public static enum FontName {
		RALEWAY_REGULAR, RALEWAY_BOLD, FONT_AWESOME
	}

	private static FontCache fontCache;

	private Map<FontName, Typeface> fontMap = new HashMap<FontName, Typeface>();

	public static FontCache getInstance() {
		synchronized (FontCache.class) {
			if (fontCache == null) {
				fontCache = new FontCache();
			}
		}
		return fontCache;
	}

	private FontCache() {
	}

	public void cacheFont(FontName name, Typeface tf) {
		fontMap.put(name, tf);
	}
	
	public Typeface getFont(FontName name){
		return fontMap.get(name);
	}

}
