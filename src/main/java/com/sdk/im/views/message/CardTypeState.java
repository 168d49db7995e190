package com.sdk.im.views.message;

/** How many buttons a card shows (in this order: none, the left one, both). */
public enum CardTypeState {
	NO_BUTTON, ONE_BUTTON, TWO_BUTTON
}
