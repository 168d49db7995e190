package com.sdk.im.plugin;

/** Events of the chat screen's card buttons, handed to {@link OnChatCallback#onEvent}. */
public enum EventId {
	SEND_HOUSE_INVITATION, SHOW_HOUSE_DETAILS_IN_HTML5, JGJ_DK_CUSTOMER, JSJ_BB_CUSTOMER, JSJ_CALL_CUSTOMER, SHOW_QT_PERSION_INFO
}
