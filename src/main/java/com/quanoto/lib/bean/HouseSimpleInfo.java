/*
 * Serializable, read-only house listing summary: ids, type, title, location text, price and a list
 * of map entries. When it is the configured house info, ChatBusinessHelper uses its housing id and
 * title as the chat's house.
 */
package com.quanoto.lib.bean;

import java.util.List;

public class HouseSimpleInfo implements java.io.Serializable {
	private String housingId;
	private String type;
	private String title;
	private String county;
	private String businessDistrict;
	private String addressDetail;
	private String price;
	private List<LocationMap> locationMap;

	public String getHousingId() { return housingId; }
	public String getType() { return type; }
	public String getTitle() { return title; }
	public String getCounty() { return county; }
	public String getBusinessDistrict() { return businessDistrict; }
	public String getAddressDetail() { return addressDetail; }
	public String getPrice() { return price; }
	public List<LocationMap> getLocationMap() { return locationMap; }
}
