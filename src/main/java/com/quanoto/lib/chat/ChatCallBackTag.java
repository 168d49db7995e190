package com.quanoto.lib.chat;

import com.quanoto.lib.util.Constants.RoleType;

import java.io.Serializable;

/** The tag of a chat's config: the house type code of the chat's transaction and the other party's role. */
public class ChatCallBackTag implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String transcationType;
	private final RoleType roleType;

	public ChatCallBackTag(String transcationType, RoleType roleType) {
		this.transcationType = transcationType;
		this.roleType = roleType;
	}

	public String getTranscationType() {
		return transcationType;
	}

	public RoleType getRoleType() {
		return roleType;
	}
}
