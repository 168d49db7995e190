package com.quanoto.lib.chat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.vido.service.BusinessManager;

/** Reads and writes the MF2 data kept in a chat session's ext content. */
public class ChatDataHelper {
	private static final Gson GSON = new Gson();

	/** The session's MF2 data; empty when there is no session or no data. */
	public static JsonFieldMF2 parseExtContent(ChatSessionEntity entity) {
		JsonFieldMF2 mf2 = null;
		try {
			mf2 = entity == null ? null : GSON.fromJson(entity.getExtContent(), JsonFieldMF2.class);
		} catch (JsonSyntaxException e) {
		}
		return mf2 != null ? mf2 : new JsonFieldMF2();
	}

	public static String encodeExtContent(JsonFieldMF2 mf2) {
		return GSON.toJson(mf2);
	}

	public static String getMessageContent(MessageEntity entity) {
		return entity.getContent();
	}

	/** Stores the MF2 data the sender sent as the session's ext content; a new session is unread. */
	public static void saveReceiverMF2Message(String chatUuid, String senderId, String receiverId, String json) {
		JsonFieldMF2 mf2 = GSON.fromJson(json, JsonFieldMF2.class);
		if (TextUtils.isEmpty(mf2.getSendTime())) {
			mf2.setSendTime(String.valueOf(System.currentTimeMillis()));
		}
		String ext = encodeExtContent(mf2);
		BusinessManager manager = BusinessManager.getInst();
		ChatSessionEntity entity = manager.getSingleChatSession(chatUuid);
		if (entity == null) {
			entity = new ChatSessionEntity(receiverId, chatUuid, senderId, receiverId, mf2.getSenderRoleId(),
					mf2.getMessage(), mf2.getSendTime(), ext);
		} else {
			entity.setExtContent(ext);
			entity.setSendTime(mf2.getSendTime());
			if (!TextUtils.isEmpty(mf2.getMessage())) {
				entity.setMessageContent(mf2.getMessage());
				entity.setReaded(false);
			}
		}
		manager.saveChatSession(entity);
	}
}
