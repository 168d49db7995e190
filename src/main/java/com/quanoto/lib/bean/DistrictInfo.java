package com.quanoto.lib.bean;

/**
 * Serializable, read-only district of a city: its id and name.
 */
public class DistrictInfo implements java.io.Serializable {
	private String districtId;
	private String districtName;

	public String getDistrictId() { return districtId; }
	public String getDistrictName() { return districtName; }
}
