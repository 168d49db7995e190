/*
 * Getter-only holder of a client-detail event: its type plus customer, transaction, building and
 * housing ids and names. It has no setters or constructor arguments, so each field stays null
 * unless something writes the fields directly.
 */
package com.quanoto.app.jinmanager.entity;

public class ClientDetailsEventInfo {
	private String type;
	private String customerId;
	private String transcationId;
	private String buildingHousingId;
	private String buildingId;
	private String buildingName;
	private String housingid;
	private String housingname;

	public String getType() { return type; }
	public String getCustomerId() { return customerId; }
	public String getTranscationId() { return transcationId; }
	public String getBuildingHousingId() { return buildingHousingId; }
	public String getBuildingId() { return buildingId; }
	public String getBuildingName() { return buildingName; }
	public String getHousingid() { return housingid; }
	public String getHousingname() { return housingname; }
}
