/*
 * Serializable, read-only order record: order type, the user's name, phone and address, the order
 * content and a comment, all kept as strings.
 */
package com.quanoto.lib.bean;

public class EBPOrderInfo implements java.io.Serializable {
	private String orderType;
	private String userName;
	private String userTel;
	private String orderContent;
	private String userAddress;
	private String comment;

	public String getOrderType() { return orderType; }
	public String getUserName() { return userName; }
	public String getUserTel() { return userTel; }
	public String getOrderContent() { return orderContent; }
	public String getUserAddress() { return userAddress; }
	public String getComment() { return comment; }
}
