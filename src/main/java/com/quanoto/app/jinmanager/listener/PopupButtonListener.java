/*
 * Callbacks fired when a popup button is shown or hidden.
 */
package com.quanoto.app.jinmanager.listener;

public interface PopupButtonListener {
    void onShow();
    void onHide();
}
