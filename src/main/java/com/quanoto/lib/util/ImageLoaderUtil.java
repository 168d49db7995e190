/*
 * Wraps the shared universal-image-loader singleton with display options fixed at construction.
 * The first instance initialises the singleton with the default configuration. Every instance
 * shows its placeholder while loading, for an empty URI and on failure, and caches images in
 * memory and on disk.
 */
package com.quanoto.lib.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.util.Constants.HoldPlaceImageType;

/** Loads images with universal-image-loader (set up once); the placeholder follows the type. */
public class ImageLoaderUtil {
	private final DisplayImageOptions mOptions;

	public ImageLoaderUtil(Context context, HoldPlaceImageType type) {
		if (!ImageLoader.getInstance().isInited()) {
			// Uses the application context, so the process-wide loader does not hold on to an
			// activity.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// Any type other than HP_ME, including null, gets the customer placeholder.
		int holder = type == HoldPlaceImageType.HP_ME ? R.drawable.lib_hp_me : R.drawable.lib_hp_customer;
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(holder).showImageForEmptyUri(holder)
				.showImageOnFail(holder).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void loadImageOnImageView(String url, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, mOptions, listener);
	}
}
