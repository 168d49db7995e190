package com.quanoto.app.jinmanager.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.quanoto.app.jinmanager.fragment.ClientInnerFragment.ListType;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.bean.EBPOrderInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.DragListView;
import com.sdk.im.views.entity.ChatSessionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list pages in the message and client tabs. A page reloads its list for a key through
 * either name: customer pages override getCustomersInformation, message pages initListDataForSearch.
 */
public abstract class InnerFragment extends Fragment {
	protected Activity mCallback;
	protected LayoutInflater mInflater;
	protected View mView;
	protected DragListView mContentList;
	protected String mQueryText;
	protected Constants.CustomerType mCurrentType;
	protected ListType mListType;
	protected List<CustomerInfo> mCustomerInfos = new ArrayList<CustomerInfo>();
	protected List<EBPOrderInfo> mEBPOrderInfos = new ArrayList<EBPOrderInfo>();
	protected List<ChatSessionEntity> mMessages = new ArrayList<ChatSessionEntity>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = activity;
	}

	public void getCustomersInformation(String key, boolean isrefresh) {
		initListDataForSearch(key, isrefresh);
	}

	public void initListDataForSearch(String key, boolean isrefresh) {
		getCustomersInformation(key, isrefresh);
	}
}
