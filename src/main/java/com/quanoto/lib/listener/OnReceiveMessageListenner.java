package com.quanoto.lib.listener;

/** Told when a chat message has arrived and its session is stored. */
public interface OnReceiveMessageListenner {
	void onReceiveMessage();
}
