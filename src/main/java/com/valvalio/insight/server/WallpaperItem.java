/*
 * Wallpaper record holding thumbnail and full image URL strings plus a title, turned into Uri
 * objects on demand.
 */
package com.valvalio.insight.server;

import android.net.Uri;

import java.io.Serializable;

/**
 * Wallpaper Data Object
 */
public class WallpaperItem implements Serializable {
	String thumb;
	String image;
	String title;

	public WallpaperItem() {

	}

	/**
	 * Use same url if only large size provided
	 * 
	 * @param large
	 */
	public WallpaperItem(final String large) {
		image = large;
		thumb = large;
	}

	public WallpaperItem(final String small, final String large) {
		thumb = small;
		image = large;
	}

	public Uri getThumbUri() {
		// Parsing happens on each call; thumb and image must be non-null by then, since Uri.parse
		// rejects null.
		return Uri.parse(thumb);
	}

	public Uri getImageUri() {
		return Uri.parse(image);
	}
}
