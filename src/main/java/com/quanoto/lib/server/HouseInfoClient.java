/*
 * House lookups: a paged building list tied to a customer, and one house's summary. Both go
 * through BaseClient.call and give the callback parsed data, or null on any failure. The building
 * list toasts refused codes; the summary does not.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quanoto.lib.bean.ApartmentInfo;
import com.quanoto.lib.bean.BuildingListInfo;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.util.Constants.HouseType;
import com.quanoto.lib.util.Constants.ResponseCode;

import java.io.Serializable;
import java.util.List;

public class HouseInfoClient extends BaseClient {

	public HouseInfoClient(Context context) {
		super(context);
	}

	public interface OnBuildingListInfoCallBack {
		void onReportSuccess(List<BuildingListInfo> response);
	}

	public interface OnLoadHouseInfoCallBack {
		/** A HouseSimpleInfo, an ApartmentInfo for NEW_APARTMENT, or null. */
		void onLoad(Serializable result);
	}

	/** A page of the city's buildings of the type; relation "1" marks those the customer is filed to. */
	public void getIntentBuildingList(String cityId, String customerType, String goldenId, String key, String longitude,
			String latitude, String customerId, int startIndex, int count, final OnBuildingListInfoCallBack callBack) {
		// Longitude and latitude are sent as the given text; only the paging ints are converted,
		// with String.valueOf.
		call("house/buildingList", params("cityId", cityId, "customerType", customerType, "goldenId", goldenId, "key", key,
				"longitude", longitude, "latitude", latitude, "customerId", customerId,
				"startIndex", String.valueOf(startIndex), "count", String.valueOf(count)), true, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				callBack.onReportSuccess(BaseClient.<List<BuildingListInfo>>data(code, data, new TypeToken<List<BuildingListInfo>>() {
				}.getType()));
			}
		});
	}

	public void getHouseSimpleInfo(String id, final HouseType type, final OnLoadHouseInfoCallBack callBack) {
		// A null type sends null as the type value instead of calling getType on null.
		call("house/simpleInfo", params("id", id, "type", type == null ? null : type.getType()), false, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				// The type picks the Gson class: NEW_APARTMENT reads ApartmentInfo, while any
				// other type, null included, reads HouseSimpleInfo. The result is handed on as a
				// Serializable.
				callBack.onLoad(BaseClient.<Serializable>data(code, data,
						type == HouseType.NEW_APARTMENT ? ApartmentInfo.class : HouseSimpleInfo.class));
			}
		});
	}
}
