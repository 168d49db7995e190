package com.quanoto.lib.server;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.quanoto.lib.bean.SignAndCreateOrderInfo;
import com.quanoto.lib.util.Constants.ResponseCode;

/** The steps of a transaction; each moves its status on the server. A refused step shows the code's message. */
public class TransactionClient extends BaseClient {

	public TransactionClient(Context context) {
		super(context);
	}

	public interface OnReportScheduleCallBack {
		/** The transaction's customer id, or null when the step failed. */
		void onReport(String customerId);
	}

	public interface OnCreateOrderCallBack {
		void onCreateSuccess(String orderNumber);
	}

	public interface OnAddFildingBuildingCallBack {
		void onCallBack(String trascationId);
	}

	public void filing(String transactionId, OnReportScheduleCallBack callBack) {
		step("transaction/filing", transactionId, callBack);
	}

	public void reSendReservationNumber(String transactionId, OnReportScheduleCallBack callBack) {
		step("transaction/reSendReservationNumber", transactionId, callBack);
	}

	public void visitConfirmGoldenHouseKeeper(String transactionId, OnReportScheduleCallBack callBack) {
		step("transaction/visitConfirm", transactionId, callBack);
	}

	public void determined(String transactionId, OnReportScheduleCallBack callBack) {
		step("transaction/determined", transactionId, callBack);
	}

	/** Take-to-see; the answer is flat: code, time (minutes to wait when too soon), projectManagerID, customerID. */
	public void looking(String transactionId, JsonHttpResponseHandler handler) {
		post("transaction/looking", params("transactionId", transactionId), handler);
	}

	public void createOrder(SignAndCreateOrderInfo info, final OnCreateOrderCallBack callBack) {
		call("transaction/createOrder", params("transactionId", info.getTranscationId(), "price", info.getPrice(),
				"paidCommission", info.getPaidCommission(), "remark", info.getRemark(), "isInvoice", info.getIsInvoice(),
				"invoiceHead", info.getInvoiceHead()), true, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				callBack.onCreateSuccess(text(code, data));
			}
		});
	}

	/** Files the customer to the building (or reserves the house); answers the transaction id. */
	public void addFilingBuilding(String goldenId, String customerId, String customerType, String buildingId,
			final OnAddFildingBuildingCallBack callBack) {
		call("transaction/addFilingBuilding", params("goldenId", goldenId, "customerId", customerId, "customerType", customerType,
				"buildingId", buildingId), true, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				callBack.onCallBack(text(code, data));
			}
		});
	}

	private void step(String path, String transactionId, final OnReportScheduleCallBack callBack) {
		call(path, params("transactionId", transactionId), true, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				callBack.onReport(text(code, data));
			}
		});
	}
}
