/*
 * Serializable, read-only update description: an int version code, release text, size text and the
 * download url.
 */
package com.quanoto.lib.bean;

public class VersionUpdateInfo implements java.io.Serializable {
	private int versionCode;
	private String versionInfo;
	private String appSize;
	private String updateUrl;

	public int getVersionCode() { return versionCode; }
	public String getVersionInfo() { return versionInfo; }
	public String getAppSize() { return appSize; }
	public String getUpdateUrl() { return updateUrl; }
}
