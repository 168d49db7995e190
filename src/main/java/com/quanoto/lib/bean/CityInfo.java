package com.quanoto.lib.bean;

import java.util.List;

/**
 * Serializable city with id, name, coordinates and its districts; only the name can change after
 * creation. Longitude and latitude are primitives, so they read 0.0 when never set.
 */
public class CityInfo implements java.io.Serializable {
	private String cityId;
	private String cityName;
	private double longitude;
	private double latitude;
	private List<DistrictInfo> districts;

	public String getCityId() { return cityId; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
	public double getLongitude() { return longitude; }
	public double getLatitude() { return latitude; }
	public List<DistrictInfo> getDistricts() { return districts; }
}
