/*
 * Names the two buttons of a confirm card, left and right.
 */
package com.sdk.im.views.message;

public enum ConfirmCardButtonId {
	LEFT_BUTTON, RIGHT_BUTTON
}
