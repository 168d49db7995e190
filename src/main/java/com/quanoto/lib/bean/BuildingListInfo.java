/*
 * Serializable, read-only building list entry: the building's id and name and a relation value.
 */
package com.quanoto.lib.bean;

public class BuildingListInfo implements java.io.Serializable {
	private String buildingID;
	private String buildingName;
	private String relation;

	public String getBuildingID() { return buildingID; }
	public String getBuildingName() { return buildingName; }
	public String getRelation() { return relation; }
}
