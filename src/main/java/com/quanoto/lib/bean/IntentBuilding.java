/*
 * Serializable purchase intention for a new customer: intention type, price, area and apartment
 * type. Only the price can be read back.
 */
package com.quanoto.lib.bean;

public class IntentBuilding implements java.io.Serializable {
	private String intentionType;
	private String price;
	private String area;
	private String apartmentType;

	public void setIntentionType(String intentionType) { this.intentionType = intentionType; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public void setArea(String area) { this.area = area; }
	public void setApartmentType(String apartmentType) { this.apartmentType = apartmentType; }
}
