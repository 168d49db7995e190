/*
 * Plain holder that is filled in two steps in ChatBusinessHelper. party() sets the other side's
 * name, mobile and role id, and start() adds the send time and the house id, name and type. The
 * object is then encoded into a new session's ext content. chatFromList decodes it back and reuses
 * the house fields and role id for the chat.
 */
package com.quanoto.lib.bean;

/**
 * The "MF2" custom message (JSON) a chat party sends about itself and the house talked about; kept as a chat
 * session's ext content. sendTime: milliseconds.
 */
public class JsonFieldMF2 {
	/**
	 * Set-only; nothing in this class reads the message type back.
	 */
	private String msgType;
	private String message;
	private String senderName;
	private String senderRole;
	/**
	 * Role code kept as decimal text. start() parses it back and uses 0 when the text is not an
	 * integer.
	 */
	private String senderRoleId;
	private String senderHeaderURL;
	private String senderMobile;
	private String senderFrom;
	private String housingId;
	/**
	 * Type code of the configured house type, or null when the helper was given none.
	 */
	private String housingType;
	private String transcationId;
	private String housingName;
	/**
	 * The description and display url are set-only here.
	 */
	private String houseDesc;
	private String houseDisplayUrl;
	/**
	 * start() writes it from System.currentTimeMillis() as decimal text, the same value it stores
	 * as the session's time.
	 */
	private String sendTime;

	public void setMsgType(String msgType) { this.msgType = msgType; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getSenderName() { return senderName; }
	public void setSenderName(String senderName) { this.senderName = senderName; }
	public String getSenderRole() { return senderRole; }
	public void setSenderRole(String senderRole) { this.senderRole = senderRole; }
	public String getSenderRoleId() { return senderRoleId; }
	public void setSenderRoleId(String senderRoleId) { this.senderRoleId = senderRoleId; }
	public String getSenderHeaderURL() { return senderHeaderURL; }
	public void setSenderHeaderURL(String senderHeaderURL) { this.senderHeaderURL = senderHeaderURL; }
	public String getSenderMobile() { return senderMobile; }
	public void setSenderMobile(String senderMobile) { this.senderMobile = senderMobile; }
	public String getSenderFrom() { return senderFrom; }
	public void setSenderFrom(String senderFrom) { this.senderFrom = senderFrom; }
	public String getHousingId() { return housingId; }
	public void setHousingId(String housingId) { this.housingId = housingId; }
	public String getHousingType() { return housingType; }
	public void setHousingType(String housingType) { this.housingType = housingType; }
	public String getTranscationId() { return transcationId; }
	public void setTranscationId(String transcationId) { this.transcationId = transcationId; }
	public String getHousingName() { return housingName; }
	public void setHousingName(String housingName) { this.housingName = housingName; }
	public void setHouseDesc(String houseDesc) { this.houseDesc = houseDesc; }
	public void setHouseDisplayUrl(String houseDisplayUrl) { this.houseDisplayUrl = houseDisplayUrl; }
	public String getSendTime() { return sendTime; }
	public void setSendTime(String sendTime) { this.sendTime = sendTime; }
}
