/*
 * Builds the app's standard alert dialogs: a plain message, a confirm/cancel pair, a
 * version-update prompt and a phone picker. The confirm variants share a private helper that sets
 * the positive button's click handler after show(). The dialog therefore stays open unless the
 * caller's listener dismisses it.
 */
package com.quanoto.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.bean.CustomerTel;

import java.util.List;

public class DialogHelper {

	/** Message with confirm and cancel; confirm runs the listener, which dismisses the dialog. */
	public static Dialog show(Activity activity, String message, View.OnClickListener onConfirm) {
		return confirm(activity, null, message, R.string.lib_ok, onConfirm);
	}

	/**
	 * A single OK button with a null listener, so a tap only closes the dialog.
	 */
	public static Dialog show(Activity activity, int message) {
		return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.lib_ok, null).show();
	}

	public static Dialog showNewVersionUpdate(Activity activity, String message, View.OnClickListener onUpdate) {
		return confirm(activity, activity.getString(R.string.lib_new_version), message, R.string.lib_update_now, onUpdate);
	}

	/** Lists the customer's phones; a tap dials it. */
	public static Dialog showCallPhoneDialog(final Activity activity, List<CustomerTel> tels) {
		// Copies the numbers in list order so the tapped index maps back to the same phone. An
		// empty list gives a dialog with no items.
		final String[] phones = new String[tels.size()];
		for (int i = 0; i < phones.length; i++) {
			phones[i] = tels.get(i).getPhone();
		}
		return new AlertDialog.Builder(activity).setTitle(R.string.lib_call_phone)
				.setItems(phones, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AndroidHelper.callTo(activity, phones[which]);
					}
				}).show();
	}

	/**
	 * The listener is attached after show() because getButton returns a button only once the
	 * dialog exists. Setting it on the button directly bypasses the builder's auto-dismiss.
	 */
	private static Dialog confirm(Activity activity, String title, String message, int ok, View.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(ok, null).setNegativeButton(R.string.lib_cancel, null).show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
		return dialog;
	}
}
