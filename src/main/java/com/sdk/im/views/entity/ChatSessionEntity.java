/*
 * Serializable record of one chat session as listed for a user. The ids and role type are fixed at
 * construction, while the latest message content, send time, extension content and read flag can
 * be updated as new messages arrive.
 */
package com.sdk.im.views.entity;

import java.io.Serializable;

/** A chat session of a user: the other party (sendUuid), the latest content and time, the app's ext content. */
public class ChatSessionEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String chatUuid;
	private String sendUuid;
	private String receiveUuid;
	private String roleType;
	private String messageContent;
	/**
	 * The send time is kept as the string it was given; nothing here parses or orders it.
	 */
	private String sendTime;
	private String extContent;
	/**
	 * The read flag is not a constructor argument, so a new session starts unread until
	 * setReaded(true) is called.
	 */
	private boolean readed;

	public ChatSessionEntity(String userId, String chatUuid, String sendUuid, String receiveUuid, String roleType,
			String messageContent, String sendTime, String extContent) {
		this.userId = userId;
		this.chatUuid = chatUuid;
		this.sendUuid = sendUuid;
		this.receiveUuid = receiveUuid;
		this.roleType = roleType;
		this.messageContent = messageContent;
		this.sendTime = sendTime;
		this.extContent = extContent;
	}

	public String getUserId() { return userId; }
	public String getChatUuid() { return chatUuid; }
	public String getSendUuid() { return sendUuid; }
	public String getRoleType() { return roleType; }
	public String getMessageContent() { return messageContent; }
	public void setMessageContent(String messageContent) { this.messageContent = messageContent; }
	public String getSendTime() { return sendTime; }
	public void setSendTime(String sendTime) { this.sendTime = sendTime; }
	public String getExtContent() { return extContent; }
	public void setExtContent(String extContent) { this.extContent = extContent; }
	public boolean isReaded() { return readed; }
	public void setReaded(boolean readed) { this.readed = readed; }
}
