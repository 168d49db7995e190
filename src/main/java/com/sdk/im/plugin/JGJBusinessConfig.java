package com.sdk.im.plugin;

/** Config of a golden house keeper's chat with a customer. */
public class JGJBusinessConfig extends BusinessConfig {
	private static final long serialVersionUID = 1L;
}
