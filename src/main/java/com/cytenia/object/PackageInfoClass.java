/*
 * Bean for one app: name, package name, icon string, status flag and header, each with a getter
 * and setter.
 */
package com.cytenia.object;

public class PackageInfoClass {

	private String appname;
	private String appsPackagename;
	private String appsIcon;
	/**
	 * Public as well as reachable through isStatus and setStatus, so either path changes the same
	 * value; it defaults to false.
	 */
	public boolean status;
	/**
	 * Starts as an empty string, unlike the other strings, which stay null until set.
	 */
	private String header = "";

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppsPackagename() {
		return appsPackagename;
	}

	public void setAppsPackagename(String appsPackagename) {
		this.appsPackagename = appsPackagename;
	}

	public String getAppsIcon() {
		return appsIcon;
	}

	public void setAppsIcon(String appsIcon) {
		this.appsIcon = appsIcon;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
