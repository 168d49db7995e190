package com.sdk.im.plugin;

/** Config of a chat with an inner member (project manager, agent, house owner). */
public class QTBusinessConfig extends BusinessConfig {
	private static final long serialVersionUID = 1L;
}
