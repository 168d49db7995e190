/*
 * Serializable wrapper around one id string, the element of AddCustomerInfo's housing id list.
 */
package com.quanoto.lib.bean;

public class BuildingHousingId implements java.io.Serializable {
	private String id;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
}
