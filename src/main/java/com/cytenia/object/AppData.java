package com.cytenia.object;

import android.graphics.drawable.Drawable;

// a wallpaper: built-in (drawable and its name) or online (url)
public class AppData {

	public String name;
	private Drawable url;
	private String onlineUrl;

	public Drawable getUrl() {
		return url;
	}

	public void setUrl(Drawable url) {
		this.url = url;
	}

	public String getOnlineUrl() {
		return onlineUrl;
	}

	public void setOnlineUrl(String onlineUrl) {
		this.onlineUrl = onlineUrl;
	}
}
