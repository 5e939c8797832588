package com.cytenia.object;

import java.util.ArrayList;

// the wallpaper catalogue answer (Gson)
public class WallpaperInfo {

	public int status_code;
	public ArrayList<Wallpaper> wallpaperList;

	public static class Wallpaper {
		public String url;
	}
}
