/*
 * Bean for one theme: package name, download flag, theme id and banner name and image, with
 * equality based on the package name alone.
 */
package com.cytenia.object;

// one theme of the list kept as JSON (PrefUtils); equal when the package names are equal
public class ThemeData {

	public String packagename;
	public boolean is_download;
	private String theme_id;
	private String banner_name;
	private String banner_img;

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public boolean getIs_download() {
		return is_download;
	}

	public void setIs_download(boolean is_download) {
		this.is_download = is_download;
	}

	public String getTheme_id() {
		return theme_id;
	}

	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}

	public String getBanner_name() {
		return banner_name;
	}

	public void setBanner_name(String banner_name) {
		this.banner_name = banner_name;
	}

	public String getBanner_img() {
		return banner_img;
	}

	public void setBanner_img(String banner_img) {
		this.banner_img = banner_img;
	}

	/**
	 * Two themes with the same package name but different ids or banners are equal, so contains,
	 * indexOf and remove on a list match by package name only.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ThemeData)) {
			return false;
		}
		String other = ((ThemeData) o).packagename;
		// A null package name equals only another null one; instanceof above already rejects a
		// null argument.
		return packagename == null ? other == null : packagename.equals(other);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal package names give equal hashes, and a null name gives 0.
		return packagename == null ? 0 : packagename.hashCode();
	}
}
