/*
 * Customer requests of a golden house keeper: two paged lists and an insert. Each goes through
 * BaseClient.call with toastError on, so a refused code shows its message before the callback
 * runs. Callbacks get parsed data, or null for any failure, so callers check for null instead of
 * reading a code.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quanoto.lib.bean.AddCustomerInfo;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.bean.EBPOrderInfo;
import com.quanoto.lib.util.Constants.CustomerType;
import com.quanoto.lib.util.Constants.ResponseCode;

import java.util.List;

public class CustomersInfoClient extends BaseClient {

	public CustomersInfoClient(Context context) {
		super(context);
	}

	public interface OnLoadCustomerListCallBack {
		void onLoad(List<CustomerInfo> customers);
	}

	public interface OnEBPOrderInfoCallBack {
		void onLoad(List<EBPOrderInfo> ebpList);
	}

	public interface OnAddCustomerCallBack {
		void onLoad(String customerId);
	}

	/** A page (startIndex: 0-based offset) of the keeper's customers of the type, newest first; key filters by name or phone. */
	public void getGoldenHouseKeeperCustomersList(String goldenId, CustomerType type, String key, int startIndex, int count,
			final OnLoadCustomerListCallBack callBack) {
		// params pairs keys and values in order, so the ints go through String.valueOf first.
		// Example: startIndex 20 with count 10 asks for entries 20 to 29, the third page of ten.
		call("customer/list", params("goldenId", goldenId, "type", type.getType(), "key", key,
				"startIndex", String.valueOf(startIndex), "count", String.valueOf(count)), true, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				callBack.onLoad(BaseClient.<List<CustomerInfo>>data(code, data, new TypeToken<List<CustomerInfo>>() {
				}.getType()));
			}
		});
	}

	/** orderType "1" decoration, "2" furniture, "3" appliances, "4" housekeeping. */
	public void getEBPOrderInfoList(String goldenId, String orderType, int startIndex, int count, String key,
			final OnEBPOrderInfoCallBack callBack) {
		// Same paging as the customer list. orderType is sent as the given string.
		call("customer/ebpOrders", params("goldenId", goldenId, "orderType", orderType, "key", key,
				"startIndex", String.valueOf(startIndex), "count", String.valueOf(count)), true, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				callBack.onLoad(BaseClient.<List<EBPOrderInfo>>data(code, data, new TypeToken<List<EBPOrderInfo>>() {
				}.getType()));
			}
		});
	}

	/** Sends the customer as JSON ("customer"); answers the new customer's id, or null. */
	public void insertGoldenCustomer(AddCustomerInfo info, final OnAddCustomerCallBack callBack) {
		// Gson turns the whole AddCustomerInfo into one form field rather than one field per
		// property.
		call("customer/insert", params("customer", GSON.toJson(info)), true, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				callBack.onLoad(text(code, data));
			}
		});
	}
}
