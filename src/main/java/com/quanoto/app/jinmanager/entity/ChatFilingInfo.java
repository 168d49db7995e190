/*
 * Serializable holder for a transaction id plus the replacement user's id, device token and mobile
 * number, read and written only through plain getters and setters.
 */
package com.quanoto.app.jinmanager.entity;

import java.io.Serializable;

public class ChatFilingInfo implements Serializable {

	/**
	 * Transaction identifier, reached through getTranscationId and setTranscationId under the same
	 * spelling.
	 */
	private String transcationId;
	
	/**
	 * 更换用户的ID
	 */
	private String changeUserId;
	
	/**
	 * 用户的设备token
	 */
	private String deviceToken;
	
	/**
	 * 用户的手机号
	 */
	private String senderMobile;

	public String getTranscationId() {
		return transcationId;
	}

	public void setTranscationId(String transcationId) {
		this.transcationId = transcationId;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getChangeUserId() {
		return changeUserId;
	}

	public void setChangeUserId(String changeUserId) {
		this.changeUserId = changeUserId;
	}

	public String getSenderMobile() {
		return senderMobile;
	}

	public void setSenderMobile(String senderMobile) {
		this.senderMobile = senderMobile;
	}
	
}
