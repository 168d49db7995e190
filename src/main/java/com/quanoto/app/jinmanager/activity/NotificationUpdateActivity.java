/*
 * Downloads an update file from the URL in the launching intent, and one stream of progress
 * callbacks drives both an on-screen bar and an ongoing notification. onCreate creates the
 * notification channel, posts the notification at 0%, then starts the HTTP download into the app's
 * files directory. The handler's onProgress, onSuccess and onFailure then update, replace or
 * cancel that same notification through one shared id. On success the file goes to the package
 * installer both directly and through the notification's tap action. The activity finishes after
 * both success and failure.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.quanoto.app.jinmanager.R;

import org.apache.http.Header;

import java.io.File;

/**
 * Downloads the update at the "downloadUrl" extra, showing the progress here and in a notification,
 * and hands the finished file to the system installer.
 */
public class NotificationUpdateActivity extends Activity {
	private static final String CHANNEL = "lib_update";
	/**
	 * Every notify and cancel call uses this id, so all of them act on the same notification
	 * entry.
	 */
	private static final int NOTIFY_ID = 0x55;
	private NotificationManager mManager;
	private Notification.Builder mBuilder;
	private ProgressBar mProgress;
	private TextView mText;
	/**
	 * Last percent shown; starting at -1 means the first callback, even one at 0%, differs and
	 * refreshes the views.
	 */
	private int mPercent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_activity_update);
		mProgress = (ProgressBar) findViewById(R.id.lib_update_progress);
		mText = (TextView) findViewById(R.id.lib_update_text);
		final Context app = getApplicationContext();
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Low importance keeps the progress notification quiet. Creating a channel whose id
		// already exists does not duplicate it, so every launch can make this call.
		mManager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.lib_update_channel),
				NotificationManager.IMPORTANCE_LOW));
		// The builder is kept in a field so later updates reuse its title, icon and ongoing flag
		// and change only progress and text.
		mBuilder = new Notification.Builder(app, CHANNEL).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(getString(R.string.lib_update_downloading)).setOngoing(true).setProgress(100, 0, false);
		mManager.notify(NOTIFY_ID, mBuilder.build());
		// Fixed file in the app's files directory, so every run downloads to the same path.
		File file = new File(getFilesDir(), "update.apk");
		new AsyncHttpClient().get(getIntent().getStringExtra("downloadUrl"), new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// Whole percent from bytes: 512000 of 2048000 gives 25. An unknown or zero total
				// stays at 0 instead of dividing by zero.
				int percent = totalSize > 0 ? (int) (bytesWritten * 100 / totalSize) : 0;
				// Skips repeats, so the views and the notification refresh at most once per
				// percent step.
				if (percent == mPercent) return;
				mPercent = percent;
				mProgress.setProgress(percent);
				mText.setText(getString(R.string.lib_update_percent, percent));
				mManager.notify(NOTIFY_ID, mBuilder.setProgress(100, percent, false).setContentText(percent + "%").build());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// The installer reads the file through a content URI from the app's file provider.
				// The read grant lets it open the file, and NEW_TASK is needed because the
				// application context starts it.
				Intent install = new Intent(Intent.ACTION_VIEW)
						.setDataAndType(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file),
								"application/vnd.android.package-archive")
						.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
				// Turns the same notification into a finished, dismissible one: progress 0,0
				// removes the bar, and tapping it opens the installer again.
				mManager.notify(NOTIFY_ID, mBuilder.setContentTitle(getString(R.string.lib_update_done)).setProgress(0, 0, false)
						.setSmallIcon(android.R.drawable.stat_sys_download_done).setOngoing(false).setContentText(null)
						.setContentIntent(PendingIntent.getActivity(app, 0, install, PendingIntent.FLAG_IMMUTABLE)).build());
				// Starts the installer at once as well, then closes this screen; the notification
				// stays for a later tap.
				app.startActivity(install);
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// Removes the progress notification so no ongoing entry is left after a failed
				// download.
				mManager.cancel(NOTIFY_ID);
				Toast.makeText(app, R.string.lib_update_failed, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
