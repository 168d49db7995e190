/*
 * Serializable, read-only apartment listing: ids, title, county, business district, address, price
 * and a map value. ChatBusinessHelper uses its apartment id and title as the chat's house.
 */
package com.quanoto.lib.bean;

public class ApartmentInfo implements java.io.Serializable {
	private String apartmentId;
	private String buildingId;
	private String title;
	private String county;
	private String businessDistrict;
	private String addressDetail;
	private String price;
	private String apartmentMap;

	public String getApartmentId() { return apartmentId; }
	public String getBuildingId() { return buildingId; }
	public String getTitle() { return title; }
	public String getCounty() { return county; }
	public String getBusinessDistrict() { return businessDistrict; }
	public String getAddressDetail() { return addressDetail; }
	public String getPrice() { return price; }
	public String getApartmentMap() { return apartmentMap; }
}
