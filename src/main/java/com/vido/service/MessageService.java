/*
 * Runs the IM link as an Android service and publishes itself in sService so
 * BusinessManager.sendlogin can reach it. login starts a named background thread that calls the
 * relay's login route, reports the result, then polls once a second; logout interrupts and drops
 * that thread and sends the logout request from a separate thread. The poll thread only posts work
 * to the main looper: each callback and each received item runs there, where receive turns the
 * item into a MessageEntity and either routes it to the app's callback or saves and shows it.
 */
package com.vido.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.views.ChatActivity;
import com.sdk.im.views.ChatHelper;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.ConfirmCardButtonId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Holds the link to the IM relay for the logged-in user: logs in (im/login), then polls im/poll every second on
 * its own thread; each message is handled on the main looper and handed to the app's callback.
 */
public class MessageService extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null while the service is not running.
	 */
	static MessageService sService;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	/**
	 * The current poll thread; volatile because the poll loop reads it from its own thread to
	 * learn it has been replaced or cleared.
	 */
	private volatile Thread mThread;
	private String mUserId;

	@Override
	public void onCreate() {
		super.onCreate();
		// Published before the pending login so that a later sendlogin reaches this instance.
		sService = this;
		BusinessManager bm = BusinessManager.getInst();
		// The service can start before any screen, so it sets up the store itself; init with the
		// same context again does nothing.
		bm.init(this);
		if (bm.getUserId() != null) {
			login(bm.getUserId());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to restart the service if its process is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		logout();
		sService = null;
		super.onDestroy();
	}

	synchronized void login(final String userId) {
		// A null id is ignored, and the same user with a live thread is not logged in twice; any
		// other id first drops the current link through logout.
		if (userId == null || userId.equals(mUserId) && mThread != null) {
			return;
		}
		logout();
		mUserId = userId;
		// Read here on the caller's thread; the poll thread gets the base as a final copy.
		final String base = BusinessManager.getInst().url("im/");
		mThread = new Thread("im-link") {
			@Override
			public void run() {
				link(this, base, userId);
			}
		};
		mThread.start();
	}

	synchronized void logout() {
		if (mThread == null) {
			return;
		}
		// The interrupt wakes the thread from its sleep so it exits, and clearing mThread ends the
		// loop's mThread == self check when the interrupt lands outside the sleep.
		mThread.interrupt();
		mThread = null;
		// Copied before mUserId is cleared, because the logout request runs later on its own
		// thread.
		final String base = BusinessManager.getInst().url("im/"), userId = mUserId;
		mUserId = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				call(base + "logout", userId);
			}
		}).start();
	}

	private void link(Thread self, String base, final String userId) {
		// call returns null on any failure or non-zero code, so in is false in those cases.
		final boolean in = call(base + "login", userId) != null;
		mMain.post(new Runnable() {
			@Override
			public void run() {
				OnChatCallback cb = BusinessManager.getInst().getCallback();
				if (cb != null) {
					cb.onLoginCallback(in, null, null, userId);
				}
			}
		});
		// Stays null until the first poll, so the first answer always reports a connect state;
		// after that only a change is reported. Polls ok, ok, fail, ok report true, false, true.
		Boolean up = null;
		// Stops once this thread is no longer mThread, that is after logout or a new login.
		while (mThread == self) {
			JSONObject answer = call(base + "poll", userId);
			if (up == null || up != (answer != null)) {
				final boolean now = up = answer != null;
				mMain.post(new Runnable() {
					@Override
					public void run() {
						OnChatCallback cb = BusinessManager.getInst().getCallback();
						if (cb != null) {
							cb.onConnectCallback(now);
						}
					}
				});
			}
			// Each item is posted on its own, and the handler runs them on the main thread in
			// arrival order.
			JSONArray list = answer == null ? null : answer.optJSONArray("data");
			for (int i = 0; list != null && i < list.length(); i++) {
				final JSONObject item = list.optJSONObject(i);
				mMain.post(new Runnable() {
					@Override
					public void run() {
						receive(item);
					}
				});
			}
			try {
				// An interrupt during the sleep means logout, so the thread returns at once.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** GET url?userId=; the answer when its code is 0, else null. */
	private static JSONObject call(String url, String userId) {
		try {
			// The user id goes URL-encoded into the query, and both timeouts bound how long a dead
			// relay can hold the loop.
			URLConnection c = new URL(url + "?userId=" + URLEncoder.encode(userId, "UTF-8")).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			try (InputStream in = c.getInputStream()) {
				// The \A delimiter makes Scanner return the whole body as one token; an empty body
				// or bad JSON throws and turns into null below.
				JSONObject o = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				// A missing code counts as -1, so only an explicit 0 is success.
				return o.optInt("code", -1) == 0 ? o : null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** One queued item {from, to, message}: message is a MessageEntity's JSON (json may be an object) or plain text. */
	private void receive(JSONObject item) {
		BusinessManager bm = BusinessManager.getInst();
		String from = item.optString("from"), to = item.optString("to"), raw = item.optString("message");
		MessageEntity m;
		try {
			JSONObject o = new JSONObject(raw);
			// A nested json object is flattened to its string form before Gson parses the entity.
			if (o.opt("json") instanceof JSONObject) {
				o.put("json", o.get("json").toString());
			}
			m = bm.getGson().fromJson(o.toString(), MessageEntity.class);
			m.fill();
		} catch (Exception e) {
			// Anything that is not a parseable entity JSON, such as plain text, becomes a TEXT
			// message built from the raw string.
			m = new MessageEntity(MessageEntity.TEXT, null, null, null, raw);
		}
		// Sender and receiver always come from the relay's envelope, overriding whatever the body
		// said.
		m.setSenderUuid(from);
		m.setReceiverUuid(to);
		if (m.getChatUuid() == null) {
			// When the body named no chat, the key is derived from both ids and matches on either
			// side.
			m.setChatUuid(BusinessManager.chatUuid(from, to));
		}
		ChatHelper helper = ChatActivity.getChatHelper();
		// The chat counts as open only when ChatActivity has a helper whose config is for this
		// same chat uuid.
		boolean open = helper != null && m.getChatUuid().equals(helper.getConfig().getChatUuid());
		BusinessConfig config = open ? helper.getConfig() : bm.getBusinessConfig(m.getChatUuid(), from);
		OnChatCallback cb = bm.getCallback();
		// Custom and confirm messages only go to the callback and are not stored or shown; every
		// other type is saved, shown in an open chat, then reported.
		if (MessageEntity.CUSTOM.equals(m.getType())) {
			if (cb != null) {
				cb.onCustomMessage(config, from, to, m.getChatUuid(), m.getJsonId(), m.getJson());
			}
		} else if (MessageEntity.CONFIRM.equals(m.getType())) {
			if (cb != null) {
				// valueOf throws IllegalArgumentException for content other than LEFT_BUTTON or
				// RIGHT_BUTTON.
				cb.onConfirmBack(ConfirmCardButtonId.valueOf(m.getContent()), config, m.getJson());
			}
		} else {
			bm.saveMessage(m);
			if (open) {
				helper.show(m);
			}
			if (cb != null) {
				cb.onReceiveMessage(config, m);
			}
		}
	}
}
