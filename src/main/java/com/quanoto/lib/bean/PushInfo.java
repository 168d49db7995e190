/*
 * ORMLite-mapped notice row in the push_info table with a generated id, linked to a user, a
 * transaction and a customer phone. After a row is read, only userID and businessStatus have
 * setters.
 */
package com.quanoto.lib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A notice pushed to this device (notification type 0 is a chat message), kept in client.db under its user. */
@DatabaseTable(tableName = "push_info")
public class PushInfo {
	/**
	 * Codes stored in notificationType. Stored rows are compared against these ints, so their
	 * values must stay fixed once rows exist.
	 */
	public static final int NOTIFICATION_TYPE_MESSAGE = 0;
	public static final int NOTIFICATION_TYPE_LOOKING = 1;
	public static final int NOTIFICATION_TYPE_VISITED = 2;
	public static final int NOTIFICATION_TYPE_DETERMINED = 3;
	public static final int NOTIFICATION_TYPE_SIGNED = 4;
	public static final int NOTIFICATION_TYPE_CUSTOMALLOCATE = 5;

	/**
	 * The database fills it on insert; it reads 0 until the row has been created.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String userID;
	@DatabaseField
	private String title;
	@DatabaseField
	private String message;
	@DatabaseField
	private String pushTime;
	/**
	 * Plain int column, so a row written without a type reads as 0, the message type.
	 */
	@DatabaseField
	private int notificationType;
	@DatabaseField
	private String businessStatus;
	@DatabaseField
	private String transactionId;
	/**
	 * Phone number kept with the notice as a plain string.
	 */
	@DatabaseField
	private String customerTel;

	public int getId() {
		return id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getPushTime() {
		return pushTime;
	}

	public int getNotificationType() {
		return notificationType;
	}

	public String getBusinessStatus() {
		return businessStatus;
	}

	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getCustomerTel() {
		return customerTel;
	}
}
