/*
 * Wires the chat screen's views for one chat: top-card buttons raise events, the send button sends
 * text, and a ListView adapter reads the chat's message list from BusinessManager. Outgoing
 * messages go through send, which stores the message, lists it when it belongs to this chat, posts
 * it to im/send, then calls onSendMessage. Card answers take another path through answer: the card
 * is marked and stored, a confirm message is relayed, and onConfirmBack is called. The callback is
 * looked up at each use, so one set after construction is still reached.
 */
package com.sdk.im.views;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sdk.im.R;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.EventId;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.protocol.OF1Bean;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.CardTypeState;
import com.sdk.im.views.message.ConfirmCardButtonId;
import com.vido.service.BusinessManager;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

/** Sends the chat's messages (through the relay, stored, shown) and keeps the chat screen's list and top card. */
public class ChatHelper {
	private final ChatActivity mActivity;
	private final BusinessConfig mConfig;
	/**
	 * The adapter reads this list directly, so every add must be followed by notifyDataSetChanged.
	 */
	private final List<MessageEntity> mMessages;
	private final BaseAdapter mAdapter;
	private final View mTopCard;
	private final TextView mTopTitle;
	private final Button mTopLeft, mTopRight;
	/**
	 * These are set by updateTopFixConfirmCard; while they are null, the top buttons do nothing.
	 */
	private EventId mLeftEvent, mRightEvent;

	ChatHelper(ChatActivity activity, BusinessConfig config) {
		mActivity = activity;
		mConfig = config;
		mMessages = BusinessManager.getInst().getChatMessages(config.getChatUuid());
		mTopCard = activity.findViewById(R.id.im_top_card);
		mTopTitle = (TextView) activity.findViewById(R.id.im_top_title);
		mTopLeft = (Button) activity.findViewById(R.id.im_top_left);
		mTopRight = (Button) activity.findViewById(R.id.im_top_right);
		mTopLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				event(mLeftEvent);
			}
		});
		mTopRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				event(mRightEvent);
			}
		});
		final EditText input = (EditText) activity.findViewById(R.id.im_input);
		activity.findViewById(R.id.im_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is not sent, and the input is cleared only when a
				// message goes out.
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					input.setText("");
					send(message(MessageEntity.TEXT, config, text), config);
				}
			}
		});
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mMessages.size();
			}

			@Override
			public Object getItem(int position) {
				return mMessages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// A recycled row is reused, and row rebinds every part of it, including button
				// state and listeners, so nothing of the old message remains.
				return row(mMessages.get(position), view != null ? view
						: mActivity.getLayoutInflater().inflate(R.layout.im_item_message, parent, false));
			}
		};
		((ListView) activity.findViewById(R.id.im_list)).setAdapter(mAdapter);
	}

	public BusinessConfig getConfig() {
		return mConfig;
	}

	public void sendSystemMessage(BusinessConfig config, String title, String content, String json) {
		// The title is prepended without a separator: "Title" and "body" give "Titlebody", and a
		// null title leaves the content alone.
		MessageEntity m = message(MessageEntity.SYSTEM, config, (title == null ? "" : title) + content);
		m.setJson(json);
		send(m, config);
	}

	/** A confirm card to the other side, who answers it with a button (type confirm: button id and json). */
	public void sendChatConfirmCardMessage(JGJBusinessConfig config, CardTypeState state, String left, String right,
			String content, String json) {
		// Empty content falls back to the house name of the config.
		MessageEntity m = message(MessageEntity.CARD, config, TextUtils.isEmpty(content) ? config.getHouseName() : content);
		// The state is stored by enum name, and row reads it back with valueOf.
		m.setCard(state.name(), left, right);
		m.setJson(json);
		send(m, config);
	}

	/** The card fixed at the top: a title and up to two buttons (as many as the state tells) raising their events. */
	public void updateTopFixConfirmCard(CardTypeState state, String title, EventId leftEvent, String left,
			EventId rightEvent, String right) {
		// The button count is the state's ordinal: 0 shows none, 1 the left button only, 2 or more
		// both, and a null state shows none.
		int buttons = state == null ? 0 : state.ordinal();
		mLeftEvent = leftEvent;
		mRightEvent = rightEvent;
		// The non-short-circuit | updates all three views, and the card is hidden only when none
		// of them is shown.
		boolean shown = show(mTopTitle, title, true) | show(mTopLeft, left, buttons > 0) | show(mTopRight, right, buttons > 1);
		mTopCard.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	private static boolean show(TextView view, String text, boolean on) {
		// Null text hides the view even when it was asked to be shown.
		on &= text != null;
		view.setText(text);
		view.setVisibility(on ? View.VISIBLE : View.GONE);
		return on;
	}

	private void event(EventId id) {
		OnChatCallback cb = BusinessManager.getInst().getCallback();
		// A button bound to a null event, or a missing callback, makes the tap do nothing.
		if (id != null && cb != null) {
			cb.onEvent(mActivity, id, mConfig);
		}
	}

	private static MessageEntity message(String type, BusinessConfig config, String content) {
		return new MessageEntity(type, config.getChatUuid(), config.getSenderUUID(), config.getReceiverUUID(), content);
	}

	private void send(final MessageEntity m, final BusinessConfig config) {
		final BusinessManager bm = BusinessManager.getInst();
		// The message is stored and listed before the relay request starts, so it appears at once
		// whatever the network does.
		bm.saveMessage(m);
		show(m);
		relay(m);
		OnChatCallback cb = bm.getCallback();
		if (cb != null) {
			cb.onSendMessage(mActivity, config, m);
		}
	}

	private void relay(final MessageEntity m) {
		final BusinessManager bm = BusinessManager.getInst();
		RequestParams p = new RequestParams("from", m.getSenderUuid(), "to", m.getReceiverUuid(), "message",
				bm.getGson().toJson(m));
		bm.post("im/send", p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				OnChatCallback cb = bm.getCallback();
				// Offline is reported only when the server's data says online is false. Confirm
				// replies are never reported, and missing data or a missing callback reports
				// nothing.
				if (data != null && !data.optBoolean("online") && cb != null && !MessageEntity.CONFIRM.equals(m.getType())) {
					cb.onOfflineMessage(mConfig, new OF1Bean(m));
				}
			}
		});
	}

	/** Adds a message of this chat to the list. */
	public void show(MessageEntity m) {
		// Messages of other chats are skipped, so any message can be passed here safely.
		if (m.getChatUuid().equals(mConfig.getChatUuid())) {
			mMessages.add(m);
			mAdapter.notifyDataSetChanged();
		}
	}

	/** A button of the other side's card: the answer is kept, sent back and handed to onConfirmBack with the card's json. */
	private void answer(MessageEntity card, ConfirmCardButtonId id) {
		// The answer is stored on the card itself, which also disables its buttons on the next
		// redraw.
		card.setAnswer(id.name());
		BusinessManager.getInst().saveMessage(card);
		mAdapter.notifyDataSetChanged();
		// The reply has type confirm, the button's id as content, and the card's json. It is
		// relayed only, not stored or listed.
		MessageEntity reply = message(MessageEntity.CONFIRM, mConfig, id.name());
		reply.setJson(card.getJson());
		relay(reply);
		OnChatCallback cb = BusinessManager.getInst().getCallback();
		if (cb != null) {
			cb.onConfirmBack(id, mConfig, card.getJson());
		}
	}

	private View row(final MessageEntity m, View row) {
		// System lines are centred, the sender's own messages go to the end, and the other side's
		// go to the start. Ownership is judged by matching senderUuid.
		boolean system = MessageEntity.SYSTEM.equals(m.getType()), mine = m.getSenderUuid().equals(mConfig.getSenderUUID());
		((LinearLayout) row).setGravity(system ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START);
		TextView text = (TextView) row.findViewById(R.id.im_item_text);
		text.setText(m.getContent());
		text.setBackgroundColor(system ? Color.TRANSPARENT : mine ? 0xFFC8E6C9 : Color.WHITE);
		text.setTextColor(system ? Color.GRAY : Color.BLACK);
		// The same ordinal rule as the top card decides how many buttons a card row shows.
		int buttons = m.getCardState() == null ? 0 : CardTypeState.valueOf(m.getCardState()).ordinal();
		row.findViewById(R.id.im_item_buttons).setVisibility(buttons > 0 ? View.VISIBLE : View.GONE);
		Button left = (Button) row.findViewById(R.id.im_item_left), right = (Button) row.findViewById(R.id.im_item_right);
		show(left, m.getLeft(), buttons > 0);
		show(right, m.getRight(), buttons > 1);
		// Buttons are enabled only on unanswered cards from the other side, so each card is
		// answered once, by its receiver.
		left.setEnabled(m.getAnswer() == null && !mine);
		right.setEnabled(m.getAnswer() == null && !mine);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(m, ConfirmCardButtonId.LEFT_BUTTON);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(m, ConfirmCardButtonId.RIGHT_BUTTON);
			}
		});
		return row;
	}
}
