/*
 * Serializable request body for adding a customer: owner id, name, gender, type, phone list,
 * purchase intention and linked building-housing ids. Only name, type and tel can be read back.
 * The owner id, gender, intention and housing ids can only be set.
 */
package com.quanoto.lib.bean;

import java.util.List;

public class AddCustomerInfo implements java.io.Serializable {
	private String goldenHousekeeperId;
	private String name;
	private String gender;
	private String type;
	private List<CustomerTel> tel;
	private IntentBuilding intention;
	private List<BuildingHousingId> buildingHousingIds;

	public void setGoldenHousekeeperId(String goldenHousekeeperId) { this.goldenHousekeeperId = goldenHousekeeperId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setGender(String gender) { this.gender = gender; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public List<CustomerTel> getTel() { return tel; }
	public void setTel(List<CustomerTel> tel) { this.tel = tel; }
	public void setIntention(IntentBuilding intention) { this.intention = intention; }
	public void setBuildingHousingIds(List<BuildingHousingId> buildingHousingIds) { this.buildingHousingIds = buildingHousingIds; }
}
