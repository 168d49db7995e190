/*
 * Serializable, read-only publisher record. chatWithHouseOwnner uses its role id when that parses
 * as an integer and the agent role otherwise.
 */
package com.quanoto.lib.bean;

public class PublishersData implements java.io.Serializable {
	private String publisherId;
	private String publisherName;
	private String publisherTel;
	private String publisherRoleId;

	public String getPublisherId() { return publisherId; }
	public String getPublisherName() { return publisherName; }
	public String getPublisherTel() { return publisherTel; }
	public String getPublisherRoleId() { return publisherRoleId; }
}
