/*
 * A Vu that inflates one settings-style row from lib_myinfo_item and starts a fixed activity when
 * the row is tapped. The factory captures the title and icon resource ids, the context used for
 * launching and the target class. getView builds a new row on each call.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.app.jinmanager.R;

/** A row (icon, title, arrow) that opens an activity when tapped. */
public class ClickListenerClassVu implements Vu {
	private final int mTitle;
	private final int mImage;
	private final Context mContext;
	private final Class<?> mActivity;

	private ClickListenerClassVu(int title, int image, Context context, Class<?> activity) {
		mTitle = title;
		mImage = image;
		mContext = context;
		mActivity = activity;
	}

	/**
	 * The only way to create one, since the constructor is private.
	 */
	public static Vu createMyinfoItemNext(int title, int image, Context context, Class<?> activity) {
		return new ClickListenerClassVu(title, image, context, activity);
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the container only supplies layout parameters and the caller
		// adds the row.
		View row = inflater.inflate(R.layout.lib_myinfo_item, container, false);
		((ImageView) row.findViewById(R.id.lib_item_icon)).setImageResource(mImage);
		((TextView) row.findViewById(R.id.lib_item_title)).setText(mTitle);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launches from the captured context, not the row's own context.
				mContext.startActivity(new Intent(mContext, mActivity));
			}
		});
		return row;
	}
}
