package com.sdk.im.views;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.im.R;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.EventId;
import com.sdk.im.plugin.QTBusinessConfig;
import com.sdk.im.views.message.CardTypeState;
import com.vido.service.BusinessManager;

/**
 * The chat screen, opened with the chat's config as extra {@link #EXTRA_CONFIG}: a top card, the messages of the
 * chat, an input and a send button.
 */
public class ChatActivity extends Activity {
	public static final String EXTRA_CONFIG = "busConfig";
	private static ChatHelper sChatHelper;
	protected BusinessConfig busConfig;
	private ChatHelper mHelper;

	/** The helper of the chat screen shown last. */
	public static ChatHelper getChatHelper() {
		return sChatHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat);
		busConfig = (BusinessConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
		BusinessManager.getInst().init(this);
		sChatHelper = mHelper = new ChatHelper(this, busConfig);
		if (busConfig.getHouseId() != null) {
			boolean inner = busConfig instanceof QTBusinessConfig;
			mHelper.updateTopFixConfirmCard(CardTypeState.TWO_BUTTON, busConfig.getHouseName(),
					EventId.SHOW_HOUSE_DETAILS_IN_HTML5, getString(R.string.im_house_details),
					inner ? EventId.SHOW_QT_PERSION_INFO : EventId.SEND_HOUSE_INVITATION,
					getString(inner ? R.string.im_call : R.string.im_send_invitation));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		sChatHelper = mHelper;
	}
}
