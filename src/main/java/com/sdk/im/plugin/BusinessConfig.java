/*
 * Holds the identities a chat is opened with and travels as a serializable intent extra. copyFor
 * derives the config of another chat from this one.
 */
package com.sdk.im.plugin;

import java.io.Serializable;

/**
 * What a chat is opened with: sender, receiver, chat uuid, the house talked about and the caller's tag.
 */
public class BusinessConfig implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private String senderUUID;
	private String receiverUUID;
	private String chatUuid;
	private String houseId;
	private String houseName;
	/**
	 * The tag is typed Serializable so the whole config can be serialized with it.
	 */
	private Serializable tag;

	public String getSenderUUID() { return senderUUID; }
	public void setSenderUUID(String senderUUID) { this.senderUUID = senderUUID; }
	public String getReceiverUUID() { return receiverUUID; }
	public void setReceiverUUID(String receiverUUID) { this.receiverUUID = receiverUUID; }
	public String getChatUuid() { return chatUuid; }
	public void setChatUuid(String chatUuid) { this.chatUuid = chatUuid; }
	public String getHouseId() { return houseId; }
	public void setHouseId(String houseId) { this.houseId = houseId; }
	public String getHouseName() { return houseName; }
	public void setHouseName(String houseName) { this.houseName = houseName; }
	public Serializable getTag() { return tag; }
	public void setTag(Serializable tag) { this.tag = tag; }

	/** A copy of this config for another chat. */
	public BusinessConfig copyFor(String chatUuid, String receiverUUID) {
		try {
			// Object.clone makes a shallow copy that keeps the runtime subclass, so a copy of a
			// QTBusinessConfig is still one. The tag and house fields are shared, and only
			// chatUuid and receiverUUID are replaced. Because the class implements Cloneable, the
			// catch branch is not reached.
			BusinessConfig c = (BusinessConfig) clone();
			c.chatUuid = chatUuid;
			c.receiverUUID = receiverUUID;
			return c;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
