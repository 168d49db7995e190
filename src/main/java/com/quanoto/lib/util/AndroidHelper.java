/*
 * Static helpers for screens: network and input checks, the saved login preferences, device-token
 * binding through UserClient, pinyin initials, dialing and chat-time formatting. It also tracks
 * the activity in front. watchActivities registers lifecycle callbacks once per Application, and
 * getCurrentActivityName calls it first, so tracking starts on the first call and any earlier
 * resumes are missed.
 */
package com.quanoto.lib.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.Constants.TrascationStatus;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AndroidHelper {

	private static final String LOGIN_INFO = "logininfo";

	private static String sCurrentActivity;

	private static Application sWatched;

	public interface OnDeviceTokenBindCallBack {
		void onBindSuccess(int statusCode);

		void onBindFailed(int statusCode);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so null counts as
		// disconnected.
		return info != null && info.isConnected();
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isMobile(String tel) {
		// matches needs the whole string, so "12345678901" passes while a leading +86 or any space
		// fails.
		return tel != null && tel.matches("1\\d{10}");
	}

	public static boolean isInteger(String s) {
		// At most nine digits keeps any match within int range, so Integer.parseInt on it cannot
		// overflow; "1234567890" fails.
		return s != null && s.matches("-?\\d{1,9}");
	}

	private static SharedPreferences loginInfo(Context context) {
		return context.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
	}

	public static String getLoginPhoneNumber(Context context) {
		// Each getter falls back to the empty string when nothing was saved, e.g. before the first
		// login.
		return loginInfo(context).getString("tel", "");
	}

	public static String getLoginPassWord(Context context) {
		return loginInfo(context).getString("password", "");
	}

	public static String getLoginName(Context context) {
		return loginInfo(context).getString("name", "");
	}

	/** Keeps the login info (name, tel, face, sex, roleId, role, roleName, userId, password). */
	public static void putToLoginInformation(Context context, Map<String, String> info) {
		SharedPreferences.Editor editor = loginInfo(context).edit();
		for (Map.Entry<String, String> e : info.entrySet()) {
			editor.putString(e.getKey(), e.getValue());
		}
		// commit writes synchronously. Keys in the map overwrite saved values, and saved keys not
		// in the map are kept.
		editor.commit();
	}

	/** The server keeps the user's device token (pushes and chat use it). */
	public static void bindDeivceTokenAndUserID(String app, Context context, String userId, String deviceToken,
			final OnDeviceTokenBindCallBack callBack) {
		new UserClient(context).bindDeviceToken(app, userId, deviceToken, new UserClient.OnBindCallBack() {
			@Override
			public void onBind(ResponseCode code) {
				// The ResponseCode is reduced to its int for the callback; HC_ON_FAILURE also
				// lands in onBindFailed.
				if (code == ResponseCode.RESPONSE_OK) {
					callBack.onBindSuccess(code.getCode());
				} else {
					callBack.onBindFailed(code.getCode());
				}
			}
		});
	}

	/** The upper-case first letter of the name's pinyin, or null. */
	public static String getFirstPY(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		char c = name.charAt(0);
		String py = String.valueOf(c);
		// Characters above 127 are looked up in pinyin4j, and ASCII is used as it is. Example:
		// "Zhang" gives "Z", but "3rd" gives "3", which the last check turns into null.
		if (c > 127) {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyins == null || pinyins.length == 0) {
				return null;
			}
			py = pinyins[0];
		}
		// The root locale keeps upper-casing independent of the device language.
		py = py.substring(0, 1).toUpperCase(Locale.ROOT);
		return py.charAt(0) >= 'A' && py.charAt(0) <= 'Z' ? py : null;
	}

	/** Opens the dialer with the number. */
	public static void callTo(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// NEW_TASK lets a non-Activity context, such as the application, start the dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getTrascationStatusWithCode(Context context, int code) {
		TrascationStatus status = TrascationStatus.build(code);
		// An unknown code gives an empty label rather than failing.
		return status == null ? "" : context.getString(status.getLabel());
	}

	/** "yyyy.MM.dd-yyyy.MM.dd", from the date to today. */
	public static String getBetownTimeString(Date from) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
		return f.format(from) + "-" + f.format(new Date());
	}

	public static Date getDateFromTimestamp(long timestamp) {
		return new Date(timestamp);
	}

	/** Today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd". */
	public static String changeMessageTimeToShow(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern = "yyyy-MM-dd";
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			// Days are compared only within one year. Example: day 120 now and day 119 then gives
			// 1, the yesterday form. A message from the last day of the previous year, seen on the
			// first day of a year, gets yyyy-MM-dd.
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			pattern = days == 0 ? "HH:mm" : days == 1 ? "昨天 HH:mm" : "MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** Class name of the activity in front ("" if none); followed from the first call of watchActivities. */
	public static String getCurrentActivityName(Context context) {
		// Calling watch here starts tracking even if no one called it before. The activity already
		// in front stays unknown until its next resume.
		watchActivities(context);
		return sCurrentActivity == null ? "" : sCurrentActivity;
	}

	public static synchronized void watchActivities(Context context) {
		Application app = (Application) context.getApplicationContext();
		// A second call with the same Application returns early, so the callbacks are not
		// registered twice.
		if (app == sWatched) {
			return;
		}
		sWatched = app;
		sCurrentActivity = null;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				sCurrentActivity = activity.getClass().getName();
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Cleared only when the paused activity is the one recorded, so between a pause
				// and the next resume the name is empty.
				if (activity.getClass().getName().equals(sCurrentActivity)) {
					sCurrentActivity = null;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
