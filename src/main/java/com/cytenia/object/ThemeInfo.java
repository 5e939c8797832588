/*
 * Public fields: a status code and a list of themes, each with banner, name, id and package
 * strings.
 */
package com.cytenia.object;

import java.util.ArrayList;

// the theme catalogue answer (Gson)
public class ThemeInfo {

	public int status_code;
	public ArrayList<Info> listInfo;

	public static class Info {
		public String t_banner;
		public String t_name;
		public String theme_id;
		public String t_packagename;
	}
}
