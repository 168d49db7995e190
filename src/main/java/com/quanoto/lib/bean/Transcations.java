/*
 * Serializable, read-only customer transaction: id, type, status, the linked building-housing id,
 * and its log entries as LogJsons.
 */
package com.quanoto.lib.bean;

import java.util.List;

public class Transcations implements java.io.Serializable {
	private String transcationId;
	private String type;
	private String status;
	private String buildingHousingId;
	private List<LogJsons> logJson;

	public String getTranscationId() { return transcationId; }
	public String getType() { return type; }
	public String getStatus() { return status; }
	public String getBuildingHousingId() { return buildingHousingId; }
	public List<LogJsons> getLogJson() { return logJson; }
}
