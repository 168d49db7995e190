/*
 * Turns broadcasts from the cloud push SDK into system notifications. Each onReceive first calls
 * init so the subclass can fill AppName, mUserID and related fields. A device token is passed on
 * and nothing more happens. Any other push has every extra copied into a JSON object and parsed
 * into PushInfo; the subclass then receives the chat message or stores the notice, and a
 * notification is posted. A static counter gives each notification its own id and request code, so
 * earlier ones are not replaced.
 */
package com.quanoto.lib.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.bean.PushMessageInfo;

/**
 * Base of the app's push receiver: a push (its fields as extras) of notification type 0 is a chat
 * message, any other a notice; either is shown as a system notification opening initNotifyIntent.
 */
public abstract class QuanotoCloudPushReceiver extends BroadcastReceiver {
	/**
	 * Shared across receiver instances; it starts at 0, so the first notification uses 1.
	 */
	private static int sNotifyId;
	/**
	 * Serves as the notification channel id on Android 8 and later, so init must set it.
	 */
	protected String AppName;
	protected Class<?> mNotificationActivity;
	/**
	 * When null, pushes for any user are shown.
	 */
	protected String mUserID;

	protected abstract void init();

	protected abstract void onReciveNormalMessage(Context context, PushMessageInfo entity);

	protected abstract void onSaveNotificationMesage(PushInfo pushinfo);

	protected abstract void onGetDeviceToken(Context context, String deviceToken);

	protected abstract Intent initNotifyIntent(Context context, int notifyType);

	@Override
	public void onReceive(Context context, Intent intent) {
		init();
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		// A token broadcast carries no message, so the method returns once the token is handed
		// over.
		String token = extras.getString(SacaCloudPush.EXTRA_DEVICE_TOKEN);
		if (token != null) {
			onGetDeviceToken(context, token);
			return;
		}
		// a push addressed to another user who once used this device
		String userId = extras.getString("userId");
		// Drops the push only when both ids are known and differ. A push without a userId is
		// always shown.
		if (mUserID != null && userId != null && !mUserID.equals(userId)) {
			return;
		}
		JsonObject json = new JsonObject();
		for (String key : extras.keySet()) {
			// Every value becomes a string, e.g. an int extra 3 becomes "3"; Gson converts it back
			// for numeric fields.
			json.addProperty(key, String.valueOf(extras.get(key)));
		}
		Gson gson = new Gson();
		PushInfo info = gson.fromJson(json, PushInfo.class);
		String title = info.getTitle();
		if (info.getNotificationType() == PushInfo.NOTIFICATION_TYPE_MESSAGE) {
			PushMessageInfo message = gson.fromJson(json, PushMessageInfo.class);
			// A message without a chat id still gets a notification but is not passed to the
			// subclass.
			if (message.getChatUuid() != null) {
				onReciveNormalMessage(context, message);
			}
			if (title == null) {
				title = message.getSenderName();
			}
		} else {
			onSaveNotificationMesage(info);
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Runs on every push; creating a channel whose id already exists does not add a second
			// channel.
			manager.createNotificationChannel(new NotificationChannel(AppName, context.getString(R.string.push_channel_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, AppName);
		} else {
			builder = new Notification.Builder(context);
		}
		// The id is also the request code, so each PendingIntent stays distinct. With
		// FLAG_UPDATE_CURRENT, a shared code would overwrite the earlier intent's extras.
		int id = ++sNotifyId;
		PendingIntent pending = PendingIntent.getActivity(context, id, initNotifyIntent(context, info.getNotificationType()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		manager.notify(id, builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title)
				.setContentText(info.getMessage()).setContentIntent(pending).setAutoCancel(true).build());
	}
}
