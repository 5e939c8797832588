package com.cytenia.object;

import android.graphics.drawable.Drawable;

// a wallpaper: built-in (drawable and its name) or online (url)
public class AppData {

	/**
	 * image and onlineUrl stay null until set; nothing here checks that only one is set.
	 */
	public String name;
	private Drawable image;
	private String onlineUrl;

	public Drawable getImage() {
		return image;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public String getOnlineUrl() {
		return onlineUrl;
	}

	public void setOnlineUrl(String onlineUrl) {
		this.onlineUrl = onlineUrl;
	}
}
