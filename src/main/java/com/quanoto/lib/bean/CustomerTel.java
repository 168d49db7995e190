package com.quanoto.lib.bean;

/**
 * Serializable wrapper around one phone number string.
 */
public class CustomerTel implements java.io.Serializable {
	private String phone;

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
}
