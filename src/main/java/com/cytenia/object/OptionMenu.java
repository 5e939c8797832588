/*
 * Holds a title string and an int resource, both public and set together by the constructor.
 */
package com.cytenia.object;

public class OptionMenu {

	public String title;
	public int resource;

	public OptionMenu(String title, int resource) {
		this.title = title;
		this.resource = resource;
	}
}
