/*
 * Fetches a building's project manager with error toasts off. onLoad runs on every answer, with
 * the parsed info or null. onReportSuccess comes first, and only when the info parsed to non-null,
 * so onLoad(null) is the failure case.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.ProjectManagerInfo;
import com.quanoto.lib.util.Constants.ResponseCode;

public class ProjectManagerClient extends BaseClient {

	public ProjectManagerClient(Context context) {
		super(context);
	}

	public interface OnProjectManagerCallBack {
		/** Called before onLoad when the answer is OK. */
		void onReportSuccess(Object object);

		void onLoad(ProjectManagerInfo info);
	}

	/** The project manager of a new-house building. */
	public void getProjectManagerInfo(String buildingId, final OnProjectManagerCallBack callBack) {
		call("projectManager/info", params("buildingId", buildingId), false, new OnAnswer() {
			@Override
			public void onAnswer(ResponseCode code, String data) {
				ProjectManagerInfo info = data(code, data, ProjectManagerInfo.class);
				if (info != null) {
					callBack.onReportSuccess(info);
				}
				callBack.onLoad(info);
			}
		});
	}
}
