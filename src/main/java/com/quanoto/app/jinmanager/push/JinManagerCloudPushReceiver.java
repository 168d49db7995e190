/*
 * Customizes the shared push receiver base for this app. init sets the app name, the activity that
 * notifications open, and the current user id. onReciveNormalMessage turns each incoming message
 * into a chat session: it copies the message fields into a JsonFieldMF2, serializes that with Gson
 * as the session's extended content, and saves the session through BusinessManager. Notification
 * pushes that are not chat messages are stored through NoticeDao under the current user's id.
 * initNotifyIntent builds the intent that opens the notification activity with a push_type extra.
 */
package com.quanoto.app.jinmanager.push;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.MainActivity;
import com.quanoto.app.jinmanager.dao.NoticeDao;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.bean.PushMessageInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.QuanotoCloudPushReceiver;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.vido.service.BusinessManager;

/**
 * 云推送的接收器
 * 
 */
public class JinManagerCloudPushReceiver extends QuanotoCloudPushReceiver {
	/**
	 * One DAO per receiver instance, used only by onSaveNotificationMesage.
	 */
	private NoticeDao mNoticeDao = new NoticeDao();

	@Override
	protected void init() {

		// AppName, mNotificationActivity and mUserID are fields inherited from the base receiver.
		this.AppName = "JINGUANJIA_APP";
		this.mNotificationActivity = MainActivity.class;

		UserInfo entity = JGJApplication.getApplication().getUserInfo();
		// With no logged-in user, mUserID keeps whatever value it had before.
		if (entity != null) {
			mUserID = entity.getUserId();
		}
	}

	@Override
	protected void onReciveNormalMessage(Context context,
			PushMessageInfo entity) {

		JsonFieldMF2 fieldMF2 = new JsonFieldMF2();
		fieldMF2.setMsgType(entity.getMessageType());
		fieldMF2.setMessage(entity.getMessage());
		fieldMF2.setSenderName(entity.getSenderName());
		// The sender is always labelled as a customer, both by this text and by the member role
		// code below.
		fieldMF2.setSenderRole("客户");
		fieldMF2.setSenderRoleId(String.valueOf(Constants.RoleType.MEMBER.getRoleCode()));
		fieldMF2.setSenderHeaderURL(entity.getSenderHeaderURL());
		fieldMF2.setSenderMobile(entity.getSenderMobile());
		fieldMF2.setSenderFrom(entity.getSenderFrom());
		fieldMF2.setHousingId(entity.getHousingId());
		fieldMF2.setHousingType(entity.getHousingType());
		fieldMF2.setTranscationId(entity.getTranscationId());
		fieldMF2.setHousingName(entity.getHousingName());
		fieldMF2.setHouseDesc(entity.getHouseDesc());
		fieldMF2.setHouseDisplayUrl(entity.getHouseDisplayUrl());
		fieldMF2.setSendTime(entity.getSendTime());

		Gson sGson = new Gson();
		// The JSON string of all copied fields becomes the session's extended content.
		String extandContent = sGson.toJson(fieldMF2);

		String userId = JGJApplication.getApplication().getUserInfo()
				.getUserId();

		// The current user's id fills both the first and the fourth constructor argument; the role
		// code is the member role, matching the sender role above.
		ChatSessionEntity chatSessionEntity = new ChatSessionEntity(userId,
				entity.getChatUuid(), entity.getSendUuid(), userId,
				String.valueOf(Constants.RoleType.MEMBER.getRoleCode()), entity
						.getMessage(), entity.getSendTime(), extandContent);
		BusinessManager.getInst().saveChatSession(chatSessionEntity);
	}

	/**
	 * The device token is not used here.
	 */
	@Override
	protected void onGetDeviceToken(Context context, String deviceToken) {

	}

	@Override
	protected void onSaveNotificationMesage(PushInfo pushinfo) {
		// A chat message is never stored. Other types are tagged with the current user before
		// saving, so per-user queries find them.
		if (pushinfo.getNotificationType() != PushInfo.NOTIFICATION_TYPE_MESSAGE) {

			pushinfo.setUserID(JGJApplication.getApplication().getUserInfo()
					.getUserId());
			mNoticeDao.add(pushinfo);
		}
	}

	@Override
	protected Intent initNotifyIntent(Context context, int notifyType) {
		Intent broadcastIntent = new Intent(context, mNotificationActivity);
		// The push_type extra lets the opened activity tell that it was started from a
		// notification.
		broadcastIntent.putExtra("push_type", "notification");
		return broadcastIntent;
	}

}
