/*
 * Read-only chat message delivered by push. It has the sender and house fields of JsonFieldMF2
 * plus chat and sender uuids. With no setters or constructor, the fields are filled only by code
 * that writes them directly.
 */
package com.quanoto.lib.bean;

/** A chat message carried by a push (the push's fields). */
public class PushMessageInfo {
	/**
	 * Every field is a string, sendTime included.
	 */
	private String messageType, message, senderName, senderHeaderURL, senderMobile, senderFrom, housingId,
			housingType, transcationId, housingName, houseDesc, houseDisplayUrl, sendTime, chatUuid, sendUuid;

	public String getMessageType() {
		return messageType;
	}

	public String getMessage() {
		return message;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderHeaderURL() {
		return senderHeaderURL;
	}

	public String getSenderMobile() {
		return senderMobile;
	}

	public String getSenderFrom() {
		return senderFrom;
	}

	public String getHousingId() {
		return housingId;
	}

	public String getHousingType() {
		return housingType;
	}

	public String getTranscationId() {
		return transcationId;
	}

	public String getHousingName() {
		return housingName;
	}

	public String getHouseDesc() {
		return houseDesc;
	}

	public String getHouseDisplayUrl() {
		return houseDisplayUrl;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getChatUuid() {
		return chatUuid;
	}

	public String getSendUuid() {
		return sendUuid;
	}
}
