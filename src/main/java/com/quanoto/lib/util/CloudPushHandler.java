/*
 * Builds push requests for deal-stage events and offline chat messages and posts them to the
 * server's push/send endpoint, which does the delivery. Each public method picks a notification
 * type, a title resource and a formatted message, then passes them to the seven-argument send,
 * which packs everything as form parameters. All instances share one static async client, and
 * replies are only logged.
 */
package com.quanoto.lib.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.server.BaseClient;

import org.apache.http.Header;
import org.json.JSONObject;

/** Asks the server (push/send) to push a notice or message to a user's device. */
public class CloudPushHandler {
	/**
	 * One client shared by every instance. Posts are asynchronous, so callers return before the
	 * server answers.
	 */
	private static final AsyncHttpClient sClient = new AsyncHttpClient();

	/**
	 * Forwards its arguments unchanged to the agent variant, so the fourth argument becomes the
	 * push's userId.
	 */
	public void sendlaunchSeeHouseNotification(Context context, String senderId, String name, String projectManagerId) {
		sendlaunchSeeHouseNotificationToAgent(context, senderId, name, projectManagerId);
	}

	public void sendlaunchSeeHouseNotificationToAgent(Context context, String senderId, String housingName, String agentId) {
		send(context, agentId, senderId, PushInfo.NOTIFICATION_TYPE_LOOKING, R.string.push_title_looking,
				context.getString(R.string.push_msg_looking, housingName));
	}

	public void sendVisitedNotification(Context context, String senderId, String housingName, String agentId) {
		send(context, agentId, senderId, PushInfo.NOTIFICATION_TYPE_VISITED, R.string.push_title_visited,
				context.getString(R.string.push_msg_visited, housingName));
	}

	public void sendDeterminedNotification(Context context, String senderId, String housingName, String agentId) {
		send(context, agentId, senderId, PushInfo.NOTIFICATION_TYPE_DETERMINED, R.string.push_title_determined,
				context.getString(R.string.push_msg_determined, housingName));
	}

	public void sendSignedNotification(Context context, String senderId, String housingName, String agentId) {
		send(context, agentId, senderId, PushInfo.NOTIFICATION_TYPE_SIGNED, R.string.push_title_signed,
				context.getString(R.string.push_msg_signed, housingName));
	}

	public void sendOfflineMessageNotification(Context context, String receiverId, Constants.RoleType receiverRole,
			String senderId) {
		// The only path that fills receiverRoleId, with the numeric role code, e.g. "2" for AGENT.
		send(context, receiverId, senderId, PushInfo.NOTIFICATION_TYPE_MESSAGE, R.string.push_title_offline,
				context.getString(R.string.push_msg_offline), String.valueOf(receiverRole.getRoleCode()));
	}

	private void send(Context context, String userId, String senderId, int type, int title, String message) {
		// Passes null as receiverRoleId for the deal-stage notices.
		send(context, userId, senderId, type, title, message, null);
	}

	private void send(Context context, String userId, String senderId, int type, int title, String message,
			String receiverRoleId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("sendUuid", senderId);
		params.put("notificationType", String.valueOf(type));
		// The title is sent as resolved text, not as a resource id.
		params.put("title", context.getString(title));
		params.put("message", message);
		params.put("receiverRoleId", receiverRoleId);
		// Only a JSON success reply is logged; every other outcome is left to the handler's
		// default behaviour.
		sClient.post(BaseClient.getBaseUrl(context) + "push/send", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("CloudPushHandler", "push/send: " + response);
			}
		});
	}
}
