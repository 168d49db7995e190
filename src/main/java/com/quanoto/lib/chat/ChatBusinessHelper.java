/*
 * Process-wide singleton that holds one chat setup and opens chats with customers, project
 * managers, house publishers or a stored session. init must run before any chat method, because
 * every chat path reads the context, user, callback and config it stores. Each chat method builds
 * the other party's MF2 data and the house fields, then start() fills the shared config. start()
 * also saves a read session when this chat uuid has none yet and asks the server for the
 * receiver's device token. Only a non-empty token opens the chat screen, with the config passed as
 * an extra.
 */
package com.quanoto.lib.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanoto.lib.bean.ApartmentInfo;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.bean.ProjectManagerInfo;
import com.quanoto.lib.bean.PublishersData;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants.HouseType;
import com.quanoto.lib.util.Constants.RoleType;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.views.ChatActivity;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.vido.service.BusinessManager;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Starts chats: fills the config (sender, receiver, chat uuid, house, tag), keeps a session for the chat, checks
 * that the receiver has a device token and opens the chat screen.
 */
public class ChatBusinessHelper {
	/**
	 * Created lazily in the synchronized getInstance and kept for the life of the process.
	 */
	private static ChatBusinessHelper sInstance;
	private Context mContext;
	private Class<?> mChatActivity;
	private UserInfo mUserInfo;
	private OnChatCallback mCallback;
	/**
	 * A single config that every chat call overwrites; the token reply hands this same object to
	 * the chat screen.
	 */
	private BusinessConfig mConfig;
	/**
	 * The house the chat is about. Only HouseSimpleInfo and ApartmentInfo are recognised; any
	 * other type gives a null house id and name.
	 */
	private Serializable mHouseInfo;
	private HouseType mHouseType;

	public static synchronized ChatBusinessHelper getInstance() {
		if (sInstance == null) {
			sInstance = new ChatBusinessHelper();
		}
		return sInstance;
	}

	/**
	 * Replaces all stored state and connects BusinessManager to the context and callback. Calling
	 * it again switches the user, house or config used by later chats.
	 */
	public void init(String appName, Context context, Class<?> chatActivity, UserInfo userInfo, OnChatCallback callback,
			BusinessConfig config, Serializable houseInfo, HouseType houseType) {
		mContext = context;
		mChatActivity = chatActivity;
		mUserInfo = userInfo;
		mCallback = callback;
		mConfig = config;
		mHouseInfo = houseInfo;
		mHouseType = houseType;
		BusinessManager.getInst().init(context);
		BusinessManager.getInst().setCallback(callback);
	}

	/** Opens a stored session's chat; its house and the other party come from the session. */
	public void chatFromList(ChatSessionEntity entity) {
		// Decodes the session's ext content back into MF2, so the house and role saved when the
		// session was created drive this chat.
		JsonFieldMF2 mf2 = ChatDataHelper.parseExtContent(entity);
		mConfig.setHouseId(mf2.getHousingId());
		mConfig.setHouseName(mf2.getHousingName());
		// The receiver comes from the session's sendUuid and the house type from the stored MF2,
		// not from the configured house.
		start(entity.getSendUuid(), mf2, mf2.getHousingType());
	}

	public void chatWithCustomer(CustomerInfo customer) {
		// Only the first listed phone is used; a null or empty list passes a null mobile.
		String tel = customer.getCustomerTels() == null || customer.getCustomerTels().isEmpty() ? null
				: customer.getCustomerTels().get(0).getPhone();
		// Customers are reached at their userID, not their customerId, with the member role.
		start(customer.getUserID(), party(customer.getCustomerName(), tel, RoleType.MEMBER.getRoleCode()), house());
	}

	public void chatWithProjectManager(ProjectManagerInfo info) {
		start(info.getProjectManagerId(), party(info.getProjectManagerName(), info.getMobile(),
				RoleType.PROJECT_MANAGER.getRoleCode()), house());
	}

	public void chatWithHouseOwnner(PublishersData publisher) {
		String role = publisher.getPublisherRoleId();
		// Uses the publisher's role id when it parses as an integer, so "3" gives 3; any other
		// text falls back to the agent role.
		start(publisher.getPublisherId(), party(publisher.getPublisherName(), publisher.getPublisherTel(),
				AndroidHelper.isInteger(role) ? Integer.valueOf(role) : RoleType.AGENT.getRoleCode()), house());
	}

	/** The MF2 data of the other party for a new session. */
	private JsonFieldMF2 party(String name, String mobile, int roleCode) {
		// Only name, mobile and role are set here; start() adds the time and house fields if it
		// saves a new session.
		JsonFieldMF2 mf2 = new JsonFieldMF2();
		mf2.setSenderName(name);
		mf2.setSenderMobile(mobile);
		mf2.setSenderRoleId(String.valueOf(roleCode));
		return mf2;
	}

	/** Puts the house the chat was started for into the config; its type code. */
	private String house() {
		// Both stay null when no recognised house info was given, which clears any house an
		// earlier chat left in the config.
		String id = null, name = null;
		if (mHouseInfo instanceof HouseSimpleInfo) {
			id = ((HouseSimpleInfo) mHouseInfo).getHousingId();
			name = ((HouseSimpleInfo) mHouseInfo).getTitle();
		} else if (mHouseInfo instanceof ApartmentInfo) {
			id = ((ApartmentInfo) mHouseInfo).getApartmentId();
			name = ((ApartmentInfo) mHouseInfo).getTitle();
		}
		mConfig.setHouseId(id);
		mConfig.setHouseName(name);
		// Type code of the configured house type, or null when none was given.
		return mHouseType == null ? null : mHouseType.getType();
	}

	private void start(final String receiverId, JsonFieldMF2 mf2, String houseType) {
		String userId = mUserInfo.getUserId();
		// Session key for this sender and receiver; both the existence check and the saved session
		// use it.
		String chatUuid = BusinessManager.chatUuid(userId, receiverId);
		// A non-numeric role id becomes 0, and that value goes to both the tag and the token
		// callback.
		final int roleCode = AndroidHelper.isInteger(mf2.getSenderRoleId()) ? Integer.valueOf(mf2.getSenderRoleId()) : 0;
		mConfig.setSenderUUID(userId);
		mConfig.setReceiverUUID(receiverId);
		mConfig.setChatUuid(chatUuid);
		mConfig.setTag(new ChatCallBackTag(houseType, RoleType.build(roleCode)));
		final BusinessManager manager = BusinessManager.getInst();
		// Only the first chat for this uuid saves a session. Later calls keep the existing session
		// and the house data it was created with.
		if (manager.getSingleChatSession(chatUuid) == null) {
			// One timestamp serves as both the MF2 send time and the session time, so the two
			// match.
			String now = String.valueOf(System.currentTimeMillis());
			mf2.setSendTime(now);
			mf2.setHousingId(mConfig.getHouseId());
			mf2.setHousingName(mConfig.getHouseName());
			mf2.setHousingType(houseType);
			ChatSessionEntity entity = new ChatSessionEntity(userId, chatUuid, receiverId, userId, mf2.getSenderRoleId(),
					"", now, ChatDataHelper.encodeExtContent(mf2));
			// Marked read because this user created it rather than receiving it.
			entity.setReaded(true);
			manager.saveChatSession(entity);
		}
		// Copies taken now, so the async reply uses this call's context, callback and activity
		// even if init runs again meanwhile. The config is the same object, though, so later
		// changes to it still show.
		final Context context = mContext;
		final OnChatCallback callback = mCallback;
		final BusinessConfig config = mConfig;
		final Class<?> chatActivity = mChatActivity;
		// Asks the server for the receiver's device token; the chat opens only after this reply
		// arrives.
		manager.post("user/deviceToken", new RequestParams("userId", receiverId), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Gives a token only when code is 0 and data is not null: {code:0,data:"abc"}
				// gives "abc". Any other code, a missing code (read as -1) or a null data gives
				// null.
				onToken(response.optInt("code", -1) != 0 || response.isNull("data") ? null : response.optString("data"));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failed request counts as no token, so the chat screen is not opened.
				onToken(null);
			}

			private void onToken(String token) {
				boolean found = !TextUtils.isEmpty(token);
				if (!found) {
					// A missing token is reported twice: first through onDevicetokenNull, then
					// through the general callback with found set to false.
					callback.onDevicetokenNull(context);
				}
				callback.onGetDevicetokenCallBack(context, found, roleCode, token);
				if (found) {
					Intent intent = new Intent(context, chatActivity).putExtra(ChatActivity.EXTRA_CONFIG, config);
					// Application or service contexts need NEW_TASK to start an activity; an
					// Activity context keeps the chat in its own task.
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			}
		});
	}
}
