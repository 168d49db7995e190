/*
 * Interface the app implements to hear from the chat SDK: card-button events, sent, received,
 * offline and custom messages, confirm-card answers, login and connection state, and device-token
 * results. ChatHelper fetches it from BusinessManager at each use and skips the call when none is
 * set.
 */
package com.sdk.im.plugin;

import android.content.Context;

import com.sdk.im.protocol.OF1Bean;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.ConfirmCardButtonId;

import java.io.Serializable;

/** What the chat SDK tells the app. */
public interface OnChatCallback {
	void onEvent(Context context, EventId eventId, BusinessConfig busConfig);

	void onEvent(Context context, EventId eventId, BusinessConfig busConfig, String msgUuid);

	void onSendMessage(Context context, BusinessConfig busConfig, MessageEntity mEntity);

	void onReceiveMessage(BusinessConfig busConfig, MessageEntity entity);

	/** A sent message whose receiver is not online. */
	void onOfflineMessage(BusinessConfig busConfig, OF1Bean bean);

	/**
	 * ChatHelper calls this with the button pressed on the other side's card and the card's json.
	 */
	void onConfirmBack(ConfirmCardButtonId buttonId, BusinessConfig busConfig, String jsonStr);

	void onCustomMessage(BusinessConfig busConfig, String senderId, String receiveId, String chatUuid, String jsonId,
			String jsonStr);

	void onLoginCallback(boolean isLogin, String token, String appKeyId, String senderUuid);

	void onConnectCallback(boolean isConnect);

	void onDevicetokenNull(Context context);

	void onGetDevicetokenCallBack(Context context, boolean isSuccess, int roleType, Serializable data);
}
