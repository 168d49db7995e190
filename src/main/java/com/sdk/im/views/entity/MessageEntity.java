package com.sdk.im.views.entity;

import java.io.Serializable;
import java.util.UUID;

/**
 * A chat message; sent through the relay as its JSON. Types: text, system (a line of the chat), card (a confirm
 * card: content, button labels, json handed back by its buttons), custom (jsonId + json for the app), confirm (the
 * answer to a card: content = the button's id, json of the card).
 */
public class MessageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String TEXT = "text", SYSTEM = "system", CARD = "card", CUSTOM = "custom", CONFIRM = "confirm";
	private String msgUuid;
	private String chatUuid;
	private String senderUuid;
	private String receiverUuid;
	private String type;
	private String content;
	private String jsonId;
	private String json;
	private String cardState;
	private String left;
	private String right;
	private String answer;
	private long timestamp;

	public MessageEntity(String type, String chatUuid, String senderUuid, String receiverUuid, String content) {
		this.type = type;
		this.chatUuid = chatUuid;
		this.senderUuid = senderUuid;
		this.receiverUuid = receiverUuid;
		this.content = content;
		fill();
	}

	/** Gives a message read from the relay what it lacks. */
	public void fill() {
		if (msgUuid == null) msgUuid = UUID.randomUUID().toString();
		if (type == null) type = TEXT;
		if (timestamp == 0) timestamp = System.currentTimeMillis();
	}

	public String getMsgUuid() { return msgUuid; }
	public String getChatUuid() { return chatUuid; }
	public void setChatUuid(String chatUuid) { this.chatUuid = chatUuid; }
	public String getSenderUuid() { return senderUuid; }
	public void setSenderUuid(String senderUuid) { this.senderUuid = senderUuid; }
	public String getReceiverUuid() { return receiverUuid; }
	public void setReceiverUuid(String receiverUuid) { this.receiverUuid = receiverUuid; }
	public String getType() { return type; }
	public String getContent() { return content; }
	public String getJsonId() { return jsonId; }
	public String getJson() { return json; }
	public void setJson(String json) { this.json = json; }
	public String getCardState() { return cardState; }
	public String getLeft() { return left; }
	public String getRight() { return right; }
	public void setCard(String cardState, String left, String right) {
		this.cardState = cardState;
		this.left = left;
		this.right = right;
	}
	public String getAnswer() { return answer; }
	public void setAnswer(String answer) { this.answer = answer; }
	public long getTimestamp() { return timestamp; }
}
