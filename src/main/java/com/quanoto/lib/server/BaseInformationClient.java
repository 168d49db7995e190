/*
 * Loads base data through BaseClient.call with no parameters and with error toasts off. Each
 * callback gets the parsed data, or null when the request failed, the code was not OK or the data
 * was absent.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quanoto.lib.bean.BaseInfo;
import com.quanoto.lib.json.module.CityListResult;
import com.quanoto.lib.util.Constants.ResponseCode;

import java.util.List;

public class BaseInformationClient extends BaseClient {

	public BaseInformationClient(Context context) {
		super(context);
	}

	public interface OnLoadCityListCallBack {
		void onLoadSuccess(CityListResult cityList);
	}

	public interface OnLoadBaseInformationCallBack {
		void onLoadSuccess(List<BaseInfo> baseinfos);
	}

	public void getCityList(final OnLoadCityListCallBack callBack) {
		call("base/cityList", null, false, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				// A plain class is enough as the Gson type here because CityListResult is not
				// generic.
				callBack.onLoadSuccess(BaseClient.<CityListResult>data(code, data, CityListResult.class));
			}
		});
	}

	/** Property types beside the app's own list. */
	public void getPropertyType(final OnLoadBaseInformationCallBack callBack) {
		call("base/propertyTypes", null, false, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				// The TypeToken subclass keeps the List element type that erasure drops, so Gson
				// builds BaseInfo items instead of maps.
				callBack.onLoadSuccess(BaseClient.<List<BaseInfo>>data(code, data, new TypeToken<List<BaseInfo>>() {
				}.getType()));
			}
		});
	}
}
