/*
 * Stand-in for the share SDK's one-key share (cn.sharesdk.onekeyshare), which can't be had here: show()
 * offers the title, text, link and image to the system share sheet (ACTION_SEND chooser).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class OnekeyShare {
	private String title, titleUrl, text, imagePath, imageUrl, url;

	/** Platform choice and sign-in belong to the system sheet: these two have nothing to do. */
	public void disableSSOWhenAuthorize() {
	}

	public void addHiddenPlatform(String platform) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The system sheet has no comment, site or site link field. */
	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TITLE, title);
		send.putExtra(Intent.EXTRA_TEXT, text + "\n" + (url != null ? url : titleUrl));
		Uri image = imagePath != null
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(imagePath))
				: imageUrl != null ? Uri.parse(imageUrl) : null;
		if (image != null) {
			send.putExtra(Intent.EXTRA_STREAM, image);
			send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		send.setType(image != null ? "image/*" : "text/plain");
		context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
