/*
 * Getter-only holder of a dynamic-item event: type, building id, dynamic id and the user's id and
 * name, all null unless written directly.
 */
package com.quanoto.app.jinmanager.entity;

public class DynamicBackInfo {
	private String type;
	private String buildingId;
	private String dynamicId;
	private String userid;
	private String username;

	public String getType() { return type; }
	public String getBuildingId() { return buildingId; }
	public String getDynamicId() { return dynamicId; }
	public String getUserid() { return userid; }
	public String getUsername() { return username; }
}
