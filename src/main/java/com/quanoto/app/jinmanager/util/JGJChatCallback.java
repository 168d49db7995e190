/*
 * Bridges the chat SDK to the app. It turns chat UI events (house invitation, house details,
 * take-to-see, filing, calling) into chat-helper calls, server requests and activity launches. It
 * keeps the locally stored chat session (preview text, send time, read flag, ext content) current
 * on sent, received and custom messages and on confirm-card answers. It shows a dialog when
 * fetching a device token fails. Shared state is the single listener field, the session store
 * behind BusinessManager.getInst() and the static chat helper of ChatActivity. The transaction id
 * and sender mobile that saveTrascationInfo writes into a session's ext content are what the
 * take-to-see, filing and call actions read back later.
 */
package com.quanoto.app.jinmanager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.quanoto.app.jinmanager.Constant;
import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.activity.NewApartmentActivity;
import com.quanoto.app.jinmanager.activity.NewHouseClientDetailsActivity;
import com.quanoto.app.jinmanager.activity.NewHouseDetailActivity;
import com.quanoto.app.jinmanager.activity.RentalClientDetailsActivity;
import com.quanoto.app.jinmanager.activity.RentalDetailActivity;
import com.quanoto.app.jinmanager.activity.SecondHandClientDetailActivity;
import com.quanoto.app.jinmanager.activity.SecondHandHouseDetailActivity;
import com.quanoto.app.jinmanager.entity.ChatFilingInfo;
import com.quanoto.lib.bean.ChatLookingInfo;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.bean.CustomerTel;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.chat.ChatCallBackTag;
import com.quanoto.lib.chat.ChatDataHelper;
import com.quanoto.lib.listener.OnReceiveMessageListenner;
import com.quanoto.lib.server.TransactionClient;
import com.quanoto.lib.server.TransactionClient.OnReportScheduleCallBack;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants.HouseType;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.Constants.RoleType;
import com.quanoto.lib.util.DialogHelper;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.EventId;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.plugin.QTBusinessConfig;
import com.sdk.im.protocol.OF1Bean;
import com.sdk.im.views.ChatActivity;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.CardTypeState;
import com.sdk.im.views.message.ConfirmCardButtonId;
import com.vido.service.BusinessManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 聊天工具包回调接口
 */
public class JGJChatCallback implements OnChatCallback, Serializable {
	private static final long serialVersionUID = 6277598490113681277L;
	/**
	 * Notified after an incoming chat or custom message has been stored, on the main thread; while
	 * null, nobody is notified.
	 */
	private OnReceiveMessageListenner mListenner;
	
	/**
	 * Replaces any earlier listener; passing null turns notifications off.
	 */
	public void setReceiveMessageListenner(OnReceiveMessageListenner lisener) {
		mListenner = lisener;
	}
	

	/**
	 * Compares the event id against six known ids and runs the matching action; any other id does
	 * nothing.
	 */
	@Override
	public void onEvent(Context context, EventId eventId,
			final BusinessConfig busConfig) {
		if (EventId.SEND_HOUSE_INVITATION == eventId) {// 发送合作邀请
			sendHouseInvitation(busConfig);
		} else if (EventId.SHOW_HOUSE_DETAILS_IN_HTML5 == eventId) {// 房源详情
			showHouseDetails(context, busConfig);
		} else if (EventId.JGJ_DK_CUSTOMER == eventId) {// 经纪人带看
			actionTakeToSee(context, busConfig);
		} else if (EventId.JSJ_BB_CUSTOMER == eventId) {// 置业顾问报备
			actionFilingCustomer(context, busConfig);
		} else if (EventId.JSJ_CALL_CUSTOMER == eventId) {// 置业顾问拨打电话
			// Reads the sender mobile from the stored session's ext content, so a session for this
			// chat must already exist.
			ChatSessionEntity entity = BusinessManager.getInst()
					.getSingleChatSession(busConfig.getChatUuid());
			JsonFieldMF2 mf2Entity = ChatDataHelper.parseExtContent(entity);
			AndroidHelper.callTo(context, mf2Entity.getSenderMobile());
		} else if (EventId.SHOW_QT_PERSION_INFO == eventId) {
			actionCallTo(context, busConfig);
		}

	}

	
	
	/**
	 * 发送合作邀请
	 * 
	 * @param busConfig
	 */
	private void sendHouseInvitation(BusinessConfig busConfig) {
		// Sends the invitation system text, then the refuse/accept card, then switches the top
		// card to the waiting state with no buttons; the cast means the config must be a
		// JGJBusinessConfig.
		ChatActivity
				.getChatHelper()
				.sendSystemMessage(busConfig, "",
						getString(R.string.action_send_house_inviding), null);
		ChatActivity
				.getChatHelper()
				.sendChatConfirmCardMessage(
						(JGJBusinessConfig) busConfig,
						CardTypeState.TWO_BUTTON,
						getString(R.string.action_refused),
						getString(R.string.action_accept), "", null);
		ChatActivity
				.getChatHelper()
				.updateTopFixConfirmCard(CardTypeState.NO_BUTTON,
						getString(R.string.action_wite_for_accept), null, null,
						null, null);
	}

	/**
	 * 房源详情
	 * 
	 * @param context
	 * @param busConfig
	 */
	private void showHouseDetails(Context context, BusinessConfig busConfig) {
		/** 房源分享详情页面 **/
		ChatCallBackTag Tag = (ChatCallBackTag) busConfig.getTag();
		// The transaction type comes from the config tag, which must be a ChatCallBackTag, and
		// picks the detail screen below.
		final String houseType = Tag.getTranscationType();
		String houseId = null, houseName = null;
		// Only the two known config subtypes supply an id and name; for any other subtype both
		// extras are put as null.
		if (busConfig instanceof JGJBusinessConfig) {
			houseId = ((JGJBusinessConfig) busConfig).getHouseId();
			houseName = ((JGJBusinessConfig) busConfig).getHouseName();
		} else if (busConfig instanceof QTBusinessConfig) {
			houseId = ((QTBusinessConfig) busConfig).getHouseId();
			houseName = ((QTBusinessConfig) busConfig).getHouseName();
		}
		final HouseType huoseTypeEnum = HouseType.build(houseType);
		Intent intent = new Intent();
		intent.putExtra("buildingId", houseId);
		intent.putExtra("buildingName", houseName);
		// Only the four listed types set a target activity; the apartment screen additionally gets
		// the house id under "apartmentId".
		switch (huoseTypeEnum) {
		case NEW_HOUSE: // 新房
			intent.setClass(context, NewHouseDetailActivity.class);
			break;
		case NEW_APARTMENT: // 新公寓
			intent.putExtra("apartmentId", houseId);
			intent.setClass(context, NewApartmentActivity.class);
			break;
		case USED_HOUSE:// 二手房
			intent.setClass(context, SecondHandHouseDetailActivity.class);
			break;
		case RENTAL_HOUSE: // 租房
			intent.setClass(context, RentalDetailActivity.class);
			break;
		}
		context.startActivity(intent);
	}

	/**
	 * 经纪人带看
	 * 
	 * @param context
	 * @param busConfig
	 */
	private void actionTakeToSee(final Context context,
			final BusinessConfig busConfig) {
		// The transaction id comes from the session's ext content, where saveTrascationInfo stored
		// it when the invitation was answered.
		final String transactionId = getTrascationId(busConfig.getChatUuid());
		ChatCallBackTag callBackTag = (ChatCallBackTag) busConfig.getTag();
		final String houseType = callBackTag.getTranscationType();
		TransactionClient client = new TransactionClient(context);
		// The success handler acts on only two response codes, "time too short" and OK; every
		// other code is ignored.
		client.looking(transactionId, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// 判断是否是时间短到
				ResponseCode responseCode = ResponseCode.build(response);
				// The server's "time" value is formatted into the looking_disable text; if reading
				// it throws JSONException, for example when the key is absent, "n" is shown
				// instead.
				if (ResponseCode.HC_CUSTOM_ERROR_TIME_SHORT == responseCode) {
					try {
						JSONTokener jsonTokener = new JSONTokener(
								response.toString());
						JSONObject par = (JSONObject) jsonTokener.nextValue();
						String time = (String) par.get("time");
						Toast.makeText(
								context,
								String.format(
										context.getString(R.string.looking_disable),
										time), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						Toast.makeText(
								context,
								String.format(
										context.getString(R.string.looking_disable),
										"n"), Toast.LENGTH_SHORT).show();
					}
				} else if (ResponseCode.RESPONSE_OK == responseCode) {
					// 发送带看通知
					ChatLookingInfo info = JsonParserUtil.getJson(
							response.toString(), ChatLookingInfo.class);
					// A see-house push goes to the project manager only when the response names
					// one; the customer screen opens either way.
					if (info.getProjectManagerID() != null) {
						CloudPushHandler handler = new CloudPushHandler();
						handler.sendlaunchSeeHouseNotification(context,
								busConfig.getReceiverUUID(),
								context.getString(R.string.quanoto_name),
								info.getProjectManagerID());
					}
					// The customer id comes from the response. Name, phone (as a one-element list)
					// and user id are filled only when the session exists, and are otherwise left
					// unset.
					CustomerInfo customerInfo = new CustomerInfo();
					customerInfo.setCustomerId(info.getCustomerID());
					String chatUuid = ((JGJBusinessConfig) busConfig)
							.getChatUuid();
					ChatSessionEntity entity = BusinessManager.getInst()
							.getSingleChatSession(chatUuid);
					if (entity != null) {
						JsonFieldMF2 mf2Entity = ChatDataHelper
								.parseExtContent(entity);
						customerInfo.setCustomerName(mf2Entity.getSenderName());
						CustomerTel tel = new CustomerTel();
						tel.setPhone(mf2Entity.getSenderMobile());
						List<CustomerTel> tels = new ArrayList<CustomerTel>();
						tels.add(tel);
						customerInfo.setCustomerTels(tels);
						customerInfo.setUserID(entity.getSendUuid());
					}
					// Used houses open the second-hand client screen and rentals the rental client
					// screen. The intent is then started for a result with
					// CHAT_JUMP_FOR_RESULT_CODE, so context must be an Activity.
					final HouseType huoseTypeEnum = HouseType.build(houseType);
					Intent intent = new Intent();
					intent.putExtra("customerInfo", customerInfo);
					switch (huoseTypeEnum) {
					case USED_HOUSE:// 二手房
						intent.setClass(context,
								SecondHandClientDetailActivity.class);
						break;
					case RENTAL_HOUSE: // 租房
						intent.setClass(context,
								RentalClientDetailsActivity.class);
						break;
					default:
						break;
					}
					((Activity) context).startActivityForResult(intent, Constant.CHAT_JUMP_FOR_RESULT_CODE);
				}
			}
		});
	}

	/**
	 * 置业顾问报备
	 * 
	 * @param context
	 * @param busConfig
	 */
	private void actionFilingCustomer(final Context context,
			final BusinessConfig busConfig) {
		// Same transaction-id lookup as take-to-see; the filing request reports back through
		// onReport instead of a raw JSON handler.
		final String transactionId = getTrascationId(busConfig.getChatUuid());
		TransactionClient client = new TransactionClient(context);
		client.filing(transactionId, new OnReportScheduleCallBack() {
			@Override
			public void onReport(String customerId) {
				// A null customer id means no screen is opened.
				if (customerId != null) {
					// Builds the customer the same way as take-to-see, but always opens the
					// new-house client screen for a result.
					CustomerInfo customerInfo = new CustomerInfo();
					customerInfo.setCustomerId(customerId);
					String chatUuid = ((JGJBusinessConfig) busConfig)
							.getChatUuid();
					ChatSessionEntity entity = BusinessManager.getInst()
							.getSingleChatSession(chatUuid);
					if (entity != null) {
						JsonFieldMF2 mf2Entity = ChatDataHelper
								.parseExtContent(entity);
						customerInfo.setCustomerName(mf2Entity.getSenderName());
						CustomerTel tel = new CustomerTel();
						tel.setPhone(mf2Entity.getSenderMobile());
						List<CustomerTel> tels = new ArrayList<CustomerTel>();
						tels.add(tel);
						customerInfo.setCustomerTels(tels);
						customerInfo.setUserID(entity.getSendUuid());
					}
					Intent intent = new Intent();
					intent.putExtra("customerInfo", customerInfo);
					intent.setClass(context, NewHouseClientDetailsActivity.class);
					((Activity) context).startActivityForResult(intent, Constant.CHAT_JUMP_FOR_RESULT_CODE);
				}
			}
		});

	}

	/**
	 * 拨打聊天用户电话
	 * 
	 * @param context
	 * @param busConfig
	 */
	private void actionCallTo(Context context, BusinessConfig busConfig) {
		// Dials the sender mobile stored in the session's ext content.
		String customerTel = getCustomerTel(busConfig.getChatUuid());
		AndroidHelper.callTo(context, customerTel);

	}

	/**
	 * The user's own outgoing message becomes the session preview and is marked read. The session
	 * must already exist, because it is updated without a null check.
	 */
	@Override
	public void onSendMessage(Context context, BusinessConfig busConfig,
			MessageEntity mEntity) {

		// The session is looked up by the message's chat uuid rather than the config's.
		ChatSessionEntity entity = BusinessManager.getInst()
				.getSingleChatSession(mEntity.getChatUuid());
		entity.setMessageContent(ChatDataHelper.getMessageContent(mEntity));
		entity.setSendTime(String.valueOf(mEntity.getTimestamp()));
		entity.setReaded(true);
		BusinessManager.getInst().saveChatSession(entity);

	}

	@Override
	public void onReceiveMessage(BusinessConfig busConfig,
			final MessageEntity entity) {

		// Posts to the main looper, so the session update and the listener call run on the main
		// thread whatever thread delivered the message.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				ChatSessionEntity sessionEntity = BusinessManager.getInst()
						.getSingleChatSession(entity.getChatUuid());
				// A message for a chat with no stored session is dropped, and the listener is not
				// called.
				if (sessionEntity != null) {
					sessionEntity.setMessageContent(ChatDataHelper
							.getMessageContent(entity));
					sessionEntity.setSendTime(String.valueOf(entity
							.getTimestamp()));
					// A session counts as read when the chat screen in front shows this chat.
					if (isChatShown(entity.getChatUuid())) {
						sessionEntity.setReaded(true);
					} else {
						sessionEntity.setReaded(false);
					}
					BusinessManager.getInst().saveChatSession(sessionEntity);

					// Notified only after the save, so the listener sees the updated session.
					if (mListenner !=null) {
						mListenner.onReceiveMessage();
					}
					
				}
			}
		});
	}

	@Override
	public void onOfflineMessage(BusinessConfig busConfig, OF1Bean bean) {
		// Sends a push from sender to receiver, carrying the role type read from the tag. Any
		// exception, including a tag of another type, is swallowed, so this callback never throws.
		Log.i("log-jinmamanger", "推送离线消息");
		CloudPushHandler handler = new CloudPushHandler();
		try {
			ChatCallBackTag callBackTag = (ChatCallBackTag) busConfig.getTag();
			RoleType userType = callBackTag.getRoleType();
			handler.sendOfflineMessageNotification(
					JGJApplication.getAppContext(), busConfig.getReceiverUUID(),
					userType, busConfig.getSenderUUID());

		} catch (Exception ee) {
		}

	}

	@Override
	public void onConfirmBack(ConfirmCardButtonId buttonId,
			BusinessConfig busConfig, String jsonStr) {
		// When this chat is on screen, a left press refuses in full, a right press goes to
		// onConfirmBackOk, and any other id does nothing. Off screen, every non-left id is saved
		// as accepted, e.g. RIGHT_BUTTON saves action_accept_house_inviding.
		final String chatUuid = busConfig.getChatUuid();

		// Outside this chat's screen only the session is updated, with the refused text for the
		// left button and the accepted text otherwise.
		if (isChatShown(chatUuid)) {
			// The top card becomes the one-button refused state, a refuse system message is sent,
			// and the refuse text is saved last as the session preview.
			if (buttonId == ConfirmCardButtonId.LEFT_BUTTON) { // 不选择
				ChatActivity
						.getChatHelper()
						.updateTopFixConfirmCard(CardTypeState.ONE_BUTTON,
								getString(R.string.action_already_refused),
								null, null, null, null);
				ChatActivity
						.getChatHelper()
						.sendSystemMessage(busConfig, "",
								getString(R.string.action_refuse_house_inviding), null);
				saveTrascationInfo(chatUuid,getString(R.string.action_refuse_house_inviding),jsonStr);
			} else if (buttonId == ConfirmCardButtonId.RIGHT_BUTTON) { // 选择
				onConfirmBackOk(busConfig,jsonStr);
			}

		} else { //聊天的时候不在ChatActivity

			saveTrascationInfo(chatUuid, getString(buttonId == ConfirmCardButtonId.LEFT_BUTTON
					? R.string.action_refuse_house_inviding : R.string.action_accept_house_inviding), jsonStr);
		}
	}

	 /**
	 * 选择时候的处理逻辑
	 * @param businessConfig
	 * @param jsonStr
	 */
	private void onConfirmBackOk(BusinessConfig businessConfig,String jsonStr) {
		
		// The house type is read from the session's ext content, not from the config tag.
		String houseType = getHousingType(businessConfig.getChatUuid());
		HouseType houseTypeEnum = HouseType.build(houseType);
		// New houses and apartments get call and filing buttons; used houses and rentals get call
		// and take-to-see buttons. Each of these four sends the accepted text and saves it, while
		// any other type changes nothing.
		switch (houseTypeEnum) {
		case NEW_HOUSE: // 新房
		case NEW_APARTMENT: // 新公寓
			ChatActivity
					.getChatHelper()
					.updateTopFixConfirmCard(CardTypeState.TWO_BUTTON,
							getString(R.string.action_already_accept),
						EventId.JSJ_CALL_CUSTOMER,
							getString(R.string.action_call),
							EventId.JSJ_BB_CUSTOMER,
							getString(R.string.action_filing_customer));

			ChatActivity
					.getChatHelper()
					.sendSystemMessage(businessConfig, "",
							getString(R.string.action_accept_house_inviding), null);
			saveTrascationInfo(businessConfig.getChatUuid(),getString(R.string.action_accept_house_inviding),jsonStr);
			break;
		case USED_HOUSE:// 二手房
		case RENTAL_HOUSE: // 租房
			ChatActivity
					.getChatHelper()
					.updateTopFixConfirmCard(CardTypeState.TWO_BUTTON,
							getString(R.string.action_already_accept),
							EventId.JSJ_CALL_CUSTOMER,
							getString(R.string.action_call),
							EventId.JGJ_DK_CUSTOMER,
							 getString(R.string.action_take_to_see));

			ChatActivity
					.getChatHelper()
					.sendSystemMessage(businessConfig, "",
							getString(R.string.action_accept_house_inviding), null);
			saveTrascationInfo(businessConfig.getChatUuid(), getString(R.string.action_accept_house_inviding),jsonStr);
			break;
		}
	}

	@Override
	public void onEvent(Context context, EventId eventId,
			BusinessConfig busConfig, String msgUuid) {
		// Does the same three invitation steps as sendHouseInvitation, but in another order: card,
		// then top card, then system message. The config must be a JGJBusinessConfig.
		if (EventId.SEND_HOUSE_INVITATION == eventId) {
			ChatActivity
					.getChatHelper()
					.sendChatConfirmCardMessage(
							(JGJBusinessConfig) busConfig,
							CardTypeState.TWO_BUTTON,
							getString(R.string.action_refused),
							getString(R.string.action_accept), "", null);
			ChatActivity
					.getChatHelper()
					.updateTopFixConfirmCard(CardTypeState.NO_BUTTON,
							getString(R.string.action_wite_for_accept), null, null,
							null, null);
			ChatActivity
					.getChatHelper()
					.sendSystemMessage(busConfig, "",
							getString(R.string.action_send_house_inviding), null);
		}

	}

	@Override
	public void onCustomMessage(BusinessConfig busConfig, final String senderId,
			final String receiveId, final String chatUuid, String jsonId,
			final String jsonStr) {
		// On the main thread, stores the MF2 message and then notifies the listener. Unlike
		// onReceiveMessage, the notification does not depend on a session being found.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				ChatDataHelper.saveReceiverMF2Message(chatUuid, senderId,
						receiveId, jsonStr);
				if (mListenner != null) {
					mListenner.onReceiveMessage();
				}
			}
		});
	}

	@Override
	public void onLoginCallback(boolean isLogin, String token, String appKeyId,
			String senderUuid) {
		// Only logs; isLogin and the other arguments are not checked.
		Log.i("log-jinmamanger", "登录IM服务器成功");
	}

	@Override
	public void onConnectCallback(boolean isConnect) {
		// Only logs; isConnect is not checked.
		Log.i("log-jinmamanger", "连接IM服务器成功");
	}

	// ////////////// private method //////////////
	/**
	 * 保存交易信息到聊天会话
	 * 
	 * @param chatUuid
	 * @param msgContent
	 * @param jsonStr
	 */
	private void saveTrascationInfo(String chatUuid, String msgContent,
			String jsonStr) {
		// Copies the sender mobile and transaction id from jsonStr into the session's ext content,
		// re-encodes it, and sets msgContent as the preview. The getters below read these fields
		// back. If there is no session, nothing is stored.
		ChatFilingInfo info = JsonParserUtil.getJson(jsonStr,
				ChatFilingInfo.class);
		ChatSessionEntity entity = BusinessManager.getInst()
				.getSingleChatSession(chatUuid);
		if (entity != null) {
			JsonFieldMF2 mf2Entity = ChatDataHelper.parseExtContent(entity);
			mf2Entity.setSenderMobile(info.getSenderMobile());
			mf2Entity.setTranscationId(info.getTranscationId());
			String extContent = ChatDataHelper.encodeExtContent(mf2Entity);
			entity.setMessageContent(msgContent);
			entity.setExtContent(extContent);
			// Marked read only when the chat screen shows this chat.
			entity.setReaded(isChatShown(chatUuid));
			BusinessManager.getInst().saveChatSession(entity);
		}
	}

	/**
	 * Whether the activity in front is a chat screen (its name ends with "ChatActivity") showing
	 * this chat.
	 */
	private boolean isChatShown(String chatUuid) {
		// The name check runs first, so the helper's config is read only when a screen whose class
		// name ends in "ChatActivity" is in front.
		return AndroidHelper.getCurrentActivityName(JGJApplication.mAppContext).endsWith("ChatActivity")
				&& chatUuid.equals(ChatActivity.getChatHelper().getConfig().getChatUuid());
	}

	private String getString(int Rcode) {
		// Resolves strings through the application context, so callers need no activity context.
		return JGJApplication.mAppContext.getResources().getString(Rcode);
	}

	/**
	 * 获取 chatUUID 对应的交易ID
	 * 
	 * @param chatUuid
	 * @return
	 */
	private String getTrascationId(String chatUuid) {

		// Assumes the session exists; its parsed ext content is read without a null check.
		ChatSessionEntity entity = BusinessManager.getInst()
				.getSingleChatSession(chatUuid);
		JsonFieldMF2 mf2Entity = ChatDataHelper.parseExtContent(entity);
		return mf2Entity.getTranscationId();
	}

	/**
	 * 获取聊天用户电话
	 * 
	 * @param chatUuid
	 * @return
	 */
	private String getCustomerTel(String chatUuid) {
		// Same session lookup as getTrascationId, returning the stored sender mobile.
		ChatSessionEntity entity = BusinessManager.getInst()
				.getSingleChatSession(chatUuid);
		JsonFieldMF2 mf2Entity = ChatDataHelper.parseExtContent(entity);
		return mf2Entity.getSenderMobile();
	}

	/**
	 * 获取房源类型
	 * 
	 * @param chatUuid
	 * @return
	 */
	private String getHousingType(String chatUuid) {
		// Same session lookup as getTrascationId, returning the stored housing type used by
		// onConfirmBackOk.
		ChatSessionEntity entity = BusinessManager.getInst()
				.getSingleChatSession(chatUuid);
		JsonFieldMF2 mf2Entity = ChatDataHelper.parseExtContent(entity);
		return mf2Entity.getHousingType();
	}

	@Override
	public void onDevicetokenNull(Context context) {
		// Only logs.
		Log.i("log-jinmamanger", "error . DevicetokenNull");

	}

	@Override
	public void onGetDevicetokenCallBack(Context context, boolean isSuccess,
			int roleType, java.io.Serializable data) {
		// Only failures show a dialog, and only for the member, agent and project-manager roles;
		// context must be an Activity.
		if (!isSuccess) {
			RoleType roleTypeEnum = RoleType.build(roleType);
			if (roleTypeEnum == RoleType.MEMBER) { //未登录经验帮
				DialogHelper.show((Activity)context, R.string.msg_customer_no_login_jy);
			} else if (roleTypeEnum == RoleType.AGENT) { //经纪人未绑定设备
				DialogHelper.show((Activity)context, R.string.msg_jjr_no_bind_device);
			}  else if (roleTypeEnum == RoleType.PROJECT_MANAGER) {
				DialogHelper.show((Activity)context, R.string.msg_manager_no_login_xmb);
			}
		}

	}
}
