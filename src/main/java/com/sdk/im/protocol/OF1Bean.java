package com.sdk.im.protocol;

import com.sdk.im.views.entity.MessageEntity;

import java.io.Serializable;

/** A message the relay could not hand to its receiver at once (receiver offline). */
public class OF1Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	private final MessageEntity message;

	public OF1Bean(MessageEntity message) {
		this.message = message;
	}

	public MessageEntity getMessage() {
		return message;
	}
}
