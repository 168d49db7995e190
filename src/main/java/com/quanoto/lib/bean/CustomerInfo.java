package com.quanoto.lib.bean;

import java.util.List;

/**
 * Serializable customer record: ids, name, type, source, purchase intention, phone numbers and
 * transactions. ChatBusinessHelper.chatWithCustomer opens the chat with the userID and takes the
 * first phone entry as the number. Type, source, intention and transactions have getters only.
 */
public class CustomerInfo implements java.io.Serializable {
	private String customerId;
	private String customerName;
	private String type;
	private String source;
	private String userID;
	private String purchaseIntention;
	private List<CustomerTel> customerTels;
	private List<Transcations> transcations;

	public String getCustomerId() { return customerId; }
	public void setCustomerId(String customerId) { this.customerId = customerId; }
	public String getCustomerName() { return customerName; }
	public void setCustomerName(String customerName) { this.customerName = customerName; }
	public String getType() { return type; }
	public String getSource() { return source; }
	public String getUserID() { return userID; }
	public void setUserID(String userID) { this.userID = userID; }
	public String getPurchaseIntention() { return purchaseIntention; }
	public List<CustomerTel> getCustomerTels() { return customerTels; }
	public void setCustomerTels(List<CustomerTel> customerTels) { this.customerTels = customerTels; }
	public List<Transcations> getTranscations() { return transcations; }
}
