/*
 * Fills an ImageView that already sits inside the container, found by id, with the image at a URL.
 * ImageLoaderUtil does the loading, using the placeholder type given here, and nothing is
 * inflated.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanoto.lib.util.Constants.HoldPlaceImageType;
import com.quanoto.lib.util.ImageLoaderUtil;

/** Loads an image URL into the ImageView with the given id. */
public class ImageUrlVu implements Vu {
	private final Context mContext;
	private final int mId;
	private final String mUrl;
	private final HoldPlaceImageType mType;

	public ImageUrlVu(Context context, int id, String url, HoldPlaceImageType type) {
		mContext = context;
		mId = id;
		mUrl = url;
		mType = type;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is found, not created, so the container must already hold a view with this id.
		// It is returned still attached, so a group Vu does not add it again.
		ImageView view = (ImageView) container.findViewById(mId);
		new ImageLoaderUtil(mContext, mType).loadImageOnImageView(mUrl, view, null);
		return view;
	}
}
