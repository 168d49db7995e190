/*
 * Serializable, read-only log entry of a transaction: title, time and status strings.
 */
package com.quanoto.lib.bean;

public class LogJsons implements java.io.Serializable {
	private String title;
	private String time;
	private String status;

	public String getTitle() { return title; }
	public String getTime() { return time; }
	public String getStatus() { return status; }
}
