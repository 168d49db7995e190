package com.quanoto.lib.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.quanoto.app.jinmanager.R;

/** Spinner with a "loading" text, shown while a server call runs. */
public class CustomProgressDialog extends ProgressDialog {
	public CustomProgressDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.lib_loading));
	}
}
