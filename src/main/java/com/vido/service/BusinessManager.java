/*
 * Keeps one process-wide instance that holds the app's chat config and callback, the logged-in
 * user id, an HTTP client and a SQLite store of sessions and messages. init must run before any
 * store or url call, since those use the database and context it sets up; MessageService.onCreate
 * calls it. Each session or message is saved whole as Gson JSON in a body column, next to a few
 * plain columns that serve only for filtering and ordering, and every query reads the body back
 * into an entity. sendlogin records the user and hands it to the running service, which also picks
 * it up when it is created.
 */
package com.vido.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sdk.im.R;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat SDK's entry: the app's config and callback, the IM login, and the local store (SQLite "im.db") of
 * chat sessions and messages.
 */
public class BusinessManager {
	/**
	 * Created lazily by getInst, which is synchronized so two threads get the same instance.
	 */
	private static BusinessManager sInst;
	private final Gson mGson = new Gson();
	private final AsyncHttpClient mHttp = new AsyncHttpClient();
	private Context mContext;
	private SQLiteDatabase mDb;
	private BusinessConfig mConfig;
	private OnChatCallback mCallback;
	private String mUserId;

	public static synchronized BusinessManager getInst() {
		if (sInst == null) {
			sInst = new BusinessManager();
		}
		return sInst;
	}

	public synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		// A repeated call with the same application context keeps the open database; a different
		// application context opens a fresh one.
		if (mDb != null && mContext == app) {
			return;
		}
		mContext = app;
		// Version 1 with an empty onUpgrade, so the two tables are created only when the file is
		// first made. Each table keeps the full entity as JSON in body; the other columns exist
		// for WHERE and ORDER BY.
		mDb = new SQLiteOpenHelper(app, "im.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE session (chatUuid TEXT PRIMARY KEY, userId TEXT, sendTime INTEGER, body TEXT)");
				db.execSQL("CREATE TABLE message (msgUuid TEXT PRIMARY KEY, chatUuid TEXT, sender TEXT, receiver TEXT,"
						+ " content TEXT, time INTEGER, body TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public Gson getGson() {
		return mGson;
	}

	public void setBusinessConfig(BusinessConfig config) {
		mConfig = config;
	}

	/** The config for a chat the app has not opened: a copy of the app's config. */
	public BusinessConfig getBusinessConfig(String chatUuid, String receiverUuid) {
		// Falls back to a new JGJBusinessConfig when the app never set one, and copyFor is given
		// this chat and receiver.
		return (mConfig != null ? mConfig : new JGJBusinessConfig()).copyFor(chatUuid, receiverUuid);
	}

	public void setCallback(OnChatCallback callback) {
		mCallback = callback;
	}

	public OnChatCallback getCallback() {
		return mCallback;
	}

	public String getUserId() {
		return mUserId;
	}

	/** Logs the user in to the IM relay; the link is held by the running MessageService. */
	public void sendlogin(String userId) {
		// The id is kept even when the service is not running, so MessageService.onCreate can log
		// in with it later.
		mUserId = userId;
		if (MessageService.sService != null) {
			MessageService.sService.login(userId);
		}
	}

	/** The chat uuid of two users: the same on both sides. */
	public static String chatUuid(String userA, String userB) {
		// Orders the two ids with compareTo so both sides build the same key: chatUuid("u3002",
		// "u1001") and chatUuid("u1001", "u3002") both give "u1001_u3002". A null id compares and
		// joins as the text "null".
		return String.valueOf(userA).compareTo(String.valueOf(userB)) < 0 ? userA + "_" + userB : userB + "_" + userA;
	}

	String url(String path) {
		// Needs init first, because mContext is null before it; the base comes from the
		// server_base_url string resource.
		return mContext.getString(R.string.server_base_url) + path;
	}

	public void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		mHttp.post(url(path), params, handler);
	}

	/** Sessions of the user, newest first. */
	public List<ChatSessionEntity> getAllChatSession(String userId, int start, int count) {
		// LIMIT takes count and OFFSET takes start, so the args follow that order. Start 20 with
		// count 10 gives the 21st to 30th newest sessions, and equal sendTime values break their
		// tie by chatUuid.
		return query(ChatSessionEntity.class, "SELECT body FROM session WHERE userId=? ORDER BY sendTime DESC, chatUuid LIMIT ? OFFSET ?",
				userId, String.valueOf(count), String.valueOf(start));
	}

	public ChatSessionEntity getSingleChatSession(String chatUuid) {
		List<ChatSessionEntity> l = query(ChatSessionEntity.class, "SELECT body FROM session WHERE chatUuid=?", chatUuid);
		// chatUuid is the primary key, so there is at most one row; null when there is none.
		return l.isEmpty() ? null : l.get(0);
	}

	public void saveChatSession(ChatSessionEntity entity) {
		updateChatSessionAll(entity.getChatUuid(), entity);
	}

	/**
	 * The key column takes the chatUuid argument, not the entity's own chatUuid.
	 */
	public void updateChatSessionAll(String chatUuid, ChatSessionEntity entity) {
		ContentValues v = new ContentValues();
		v.put("chatUuid", chatUuid);
		v.put("userId", entity.getUserId());
		v.put("sendTime", entity.getSendTime());
		v.put("body", mGson.toJson(entity));
		// replace inserts or overwrites the row with this chatUuid, so saving the same session
		// again updates it rather than failing.
		mDb.replace("session", null, v);
	}

	/** Messages sent or received by the user whose content holds any of the keys. */
	public List<MessageEntity> queryMessages(String userId, String[] keys) {
		// The chain opens with a false 0 so each key can append the same " OR content LIKE ?";
		// with no keys the condition stays 0 and nothing matches. Keys {"a", "b"} give AND (0 OR
		// content LIKE ? OR content LIKE ?) with args user, user, %a%, %b%.
		StringBuilder sql = new StringBuilder("SELECT body FROM message WHERE (sender=? OR receiver=?) AND (0");
		String[] args = new String[keys.length + 2];
		args[0] = args[1] = userId;
		for (int i = 0; i < keys.length; i++) {
			sql.append(" OR content LIKE ?");
			args[i + 2] = "%" + keys[i] + "%";
		}
		return query(MessageEntity.class, sql.append(") ORDER BY time").toString(), args);
	}

	public List<MessageEntity> getChatMessages(String chatUuid) {
		return query(MessageEntity.class, "SELECT body FROM message WHERE chatUuid=? ORDER BY time", chatUuid);
	}

	public void saveMessage(MessageEntity m) {
		ContentValues v = new ContentValues();
		v.put("msgUuid", m.getMsgUuid());
		v.put("chatUuid", m.getChatUuid());
		v.put("sender", m.getSenderUuid());
		v.put("receiver", m.getReceiverUuid());
		v.put("content", m.getContent());
		v.put("time", m.getTimestamp());
		v.put("body", mGson.toJson(m));
		// msgUuid is the primary key, so a message delivered twice overwrites its row instead of
		// adding a second one.
		mDb.replace("message", null, v);
	}

	private <T> List<T> query(Class<T> type, String sql, String... args) {
		List<T> list = new ArrayList<T>();
		// Column 0 of every query must be the JSON body, which Gson parses into type; the finally
		// closes the cursor even if parsing throws.
		Cursor c = mDb.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				list.add(mGson.fromJson(c.getString(0), type));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
