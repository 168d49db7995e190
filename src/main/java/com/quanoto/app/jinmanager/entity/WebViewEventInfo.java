/*
 * Getter-only holder of an event from a web page: its type and title, the building, apartment,
 * housing and district ids, and an amount. Every value is kept as a string.
 */
package com.quanoto.app.jinmanager.entity;

public class WebViewEventInfo {
	private String type;
	private String buildingId;
	private String title;
	private String apartmentId;
	private String housingId;
	private String districtId;
	private String amounts;

	public String getType() { return type; }
	public String getBuildingId() { return buildingId; }
	public String getTitle() { return title; }
	public String getApartmentId() { return apartmentId; }
	public String getHousingId() { return housingId; }
	public String getDistrictId() { return districtId; }
	public String getAmounts() { return amounts; }
}
