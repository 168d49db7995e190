/*
 * Serializable, read-only project manager record. chatWithProjectManager chats with its id and
 * passes its name and mobile with the project-manager role.
 */
package com.quanoto.lib.bean;

public class ProjectManagerInfo implements java.io.Serializable {
	private String projectManagerId;
	private String projectManagerName;
	private String mobile;
	private String face;
	private String buildingId;

	public String getProjectManagerId() { return projectManagerId; }
	public String getProjectManagerName() { return projectManagerName; }
	public String getMobile() { return mobile; }
	public String getFace() { return face; }
	public String getBuildingId() { return buildingId; }
}
