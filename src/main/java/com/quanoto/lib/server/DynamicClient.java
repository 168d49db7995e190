/*
 * Likes and unlikes a dynamic item. Both calls toast a refused code, ignore any data and report
 * only whether the answer was OK. Both report to one OnClickGoodCallBack, so an implementer must
 * supply both methods even when it makes only one request.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.Constants.ResponseCode;

public class DynamicClient extends BaseClient {

	public DynamicClient(Context context) {
		super(context);
	}

	public interface OnClickGoodCallBack {
		void onClickGood(boolean isSuccess);

		void onCancelPraise(boolean isSuccess);
	}

	public void clickGood(String buildingId, String dynamicId, String userId, String userName, final OnClickGoodCallBack callBack) {
		call("dynamic/clickGood", params("buildingId", buildingId, "dynamicId", dynamicId, "userId", userId, "userName", userName),
				true, new OnAnswer() {
					@Override
					public void onAnswer(ResponseCode code, String data) {
						// A failed request arrives as HC_ON_FAILURE, so it reports false as well.
						callBack.onClickGood(code == ResponseCode.RESPONSE_OK);
					}
				});
	}

	public void cancelPraise(String dynamicId, String userId, final OnClickGoodCallBack callBack) {
		call("dynamic/cancelPraise", params("dynamicId", dynamicId, "userId", userId), true, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				callBack.onCancelPraise(code == ResponseCode.RESPONSE_OK);
			}
		});
	}
}
