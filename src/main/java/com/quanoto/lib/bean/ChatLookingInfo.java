/*
 * Serializable, read-only record of a code and a time together with the project manager id and
 * customer id.
 */
package com.quanoto.lib.bean;

public class ChatLookingInfo implements java.io.Serializable {
	private String code;
	private String time;
	private String projectManagerID;
	private String customerID;

	public String getCode() { return code; }
	public String getTime() { return time; }
	public String getProjectManagerID() { return projectManagerID; }
	public String getCustomerID() { return customerID; }
}
