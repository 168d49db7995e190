/*
 * Account and user requests. All but one go through BaseClient.call with toasts off, so the caller
 * decides how to react to a code. findPassword posts with the caller's own
 * JsonHttpResponseHandler, which must read the raw JSON itself.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quanoto.lib.bean.ChartsInfo;
import com.quanoto.lib.bean.PublishersData;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.Constants.RoleType;

import java.util.List;

public class UserClient extends BaseClient {

	public UserClient(Context context) {
		super(context);
	}

	public interface OnLoadUserInfoCallBack {
		void onLoadSuccess(UserInfo userInfo);

		void onLoadFailed(ResponseCode errorCode);
	}

	public interface OnLoadPublisherCallBack {
		void onCallBack(PublishersData publishersData);
	}

	public interface OnLoadChartsCallBack {
		void onCallBack(List<ChartsInfo> charts);
	}

	public interface OnBindCallBack {
		void onBind(ResponseCode code);
	}

	public void login(String tel, String password, RoleType role, final OnLoadUserInfoCallBack callBack) {
		// roleId is the numeric role code as text; role must be non-null because getRoleCode is
		// called on it.
		call("user/login", params("tel", tel, "password", password, "roleId", String.valueOf(role.getRoleCode())), false,
				new OnAnswer() {
					@Override
					public void onAnswer(ResponseCode code, String data) {
						// Only an OK code parses the data. Gson is used directly here, and it
						// gives null for null text, so OK with no data reaches onLoadSuccess as
						// null.
						if (code == ResponseCode.RESPONSE_OK) {
							callBack.onLoadSuccess(GSON.fromJson(data, UserInfo.class));
						} else {
							// Every other code, including HC_ON_FAILURE for a failed request, goes
							// to onLoadFailed, so the caller can pick a message.
							callBack.onLoadFailed(code);
						}
					}
				});
	}

	public void findPassword(String tel, String password, RoleType role, JsonHttpResponseHandler handler) {
		post("user/findPassword", params("tel", tel, "password", password, "roleId", String.valueOf(role.getRoleCode())), handler);
	}

	public void bindDeviceToken(String app, String userId, String deviceToken, final OnBindCallBack callBack) {
		call("user/bindDeviceToken", params("app", app, "userId", userId, "deviceToken", deviceToken), false, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				callBack.onBind(code);
			}
		});
	}

	/** The publisher (owner or agent) of a second-hand or rental house. */
	public void getHouseOwnerId(String housingId, final OnLoadPublisherCallBack callBack) {
		call("user/houseOwner", params("housingId", housingId), false, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				callBack.onCallBack(BaseClient.<PublishersData>data(code, data, PublishersData.class));
			}
		});
	}

	/** type "1": filing ranking, "2": take-to-see ranking, over the last 30 days; the first entry is the user's own. */
	public void getGoldenHouseKeeperCharts(String userId, String type, int startIndex, int count, final OnLoadChartsCallBack callBack) {
		// Only the paging ints are converted; type is sent as given, e.g. "2" for take-to-see.
		call("user/charts", params("userId", userId, "type", type, "startIndex", String.valueOf(startIndex), "count", String.valueOf(count)),
				false, new OnAnswer() {
					@Override
					public void onAnswer(ResponseCode code, String data) {
						callBack.onCallBack(BaseClient.<List<ChartsInfo>>data(code, data, new TypeToken<List<ChartsInfo>>() {
						}.getType()));
					}
				});
	}
}
