/*
 * Lists the current user's stored push notices in a pull-to-refresh list, reading them from
 * NoticeDao 20 at a time and optionally filtered by a search query. When the controller is not in
 * search state, the fragment also sets up the action bar: a custom view with the user's avatar, a
 * search menu item, and a radio group that swaps the container between the chat and notice
 * fragments. List refresh and load-more events, and the adapter's take-to-see callback, all go
 * through loadSystemMessage. That method clears or extends the shared mPushList and then notifies
 * the adapter. The query is read back from the arguments in onAttach, before onCreateView runs the
 * first load.
 */
package com.quanoto.app.jinmanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.MainActivity;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.activity.MainFragmentActivity;
import com.quanoto.app.jinmanager.activity.SearchActivity;
import com.quanoto.app.jinmanager.adapter.NoticeAdapter;
import com.quanoto.app.jinmanager.dao.NoticeDao;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.quanoto.lib.view.DragListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/***
 * 通知
 *
 */
public class NotifyFragment extends Fragment implements
		NoticeAdapter.OnTakeToSeeListenner, ImageLoadingListener {
	
	/**
	 * Host activity, used as the Context for the adapter, toasts, the image loader and intents,
	 * and as the action bar source.
	 */
	private Activity mCallback;
	private MainFragmentActivity mController;
	private RadioGroup mMessageAndNotificationGroup;
	private LayoutInflater mInflater;// 填充器
	private DragListView mListView;
	private NoticeAdapter mAdapter;
	private String QueryText;
	/**
	 * Given to the adapter in initview; loadSystemMessage only clears it and appends to it, never
	 * reassigns it.
	 */
	private List<PushInfo> mPushList = new ArrayList<PushInfo>();
	private NoticeDao mNotaiceDao;

	/**
	 * 列表加载监听者
	 */
	private DragListView.IXListViewListener mListListener = new DragListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Pull-down reloads the first page from offset 0.
			loadSystemMessage(QueryText, true);
		}

		@Override
		public void onLoadMore() {
			// Pull-up appends the next page after the rows already shown.
			loadSystemMessage(QueryText, false);
		}

	};

	/**
	 * Public no-argument constructor, which the framework uses when it re-creates the fragment.
	 */
	public NotifyFragment() {
	}

	/**
	 * controller decides through getSearchState whether this instance owns the action bar; a
	 * non-empty query filters the notices and enables the no-result toast. The query is also kept
	 * in the arguments, for the fragment the system re-creates after process death.
	 */
	public NotifyFragment(MainFragmentActivity controller, String query) {
		this.mController = controller;
		this.QueryText = query;
		// Arguments must be set before the fragment is attached; onAttach reads the query back
		// from this Bundle.
		setArguments(new Bundle());
		getArguments().putString("query", query);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = activity;
		// Replaces any controller passed to the constructor with the attached activity, so the
		// cast fails if the host is not a MainFragmentActivity.
		mController = (MainFragmentActivity) activity;
		QueryText = getArguments().getString("query");
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retained so mPushList and QueryText survive a configuration change. onAttach has already
		// run, so mCallback is set here. The action bar is set up here, after the activity's own
		// onCreate, because a retained instance is attached to the new activity without being
		// created again.
		this.setRetainInstance(true);
		// In search state this fragment adds no menu and leaves the action bar alone.
		if (!mController.getSearchState()) {
			this.setHasOptionsMenu(true);
			ActionBar actionbar = this.mCallback.getActionBar();
			actionbar.setCustomView(R.layout.action_bar_message);
			actionbar.show();

			initActionBarPhoto(actionbar);

			mMessageAndNotificationGroup = (RadioGroup) actionbar
					.getCustomView().findViewById(R.id.actionbar_switcher);
			// Checked before initChatAndNotifyRadios installs the listener, so this first
			// selection does not trigger a fragment replacement.
			mMessageAndNotificationGroup.check(R.id.action_notice);
			initChatAndNotifyRadios();
		}
	}

	private void initActionBarPhoto(ActionBar actionbar) {

		// Avatar URL is a fixed prefix followed by the user's face value.
		String photourl = "http://image.example/v1/tfs/" + JGJApplication.getApplication()
				.getUserInfo().getFace();

		final ImageView imageView = (ImageView) actionbar.getCustomView()
				.findViewById(R.id.circularImageView1);

		final ImageLoaderUtil imageLoader = new ImageLoaderUtil(mCallback,
				Constants.HoldPlaceImageType.HP_ME);

		// Passes this fragment as the loading listener; its four callbacks below do nothing.
		imageLoader.loadImageOnImageView(photourl, imageView, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mInflater = inflater;
		View notifyView = this.mInflater.inflate(R.layout.fragment_notify,
				container, false);
		// The DAO must exist before the first loadSystemMessage call two lines below.
		mNotaiceDao = new NoticeDao();
		initview(notifyView);
		loadSystemMessage(QueryText, true);
		return notifyView;
	}

	private void initview(View view) {
		mListView = (DragListView) view.findViewById(R.id.content_list);
		mAdapter = new NoticeAdapter(mCallback, mPushList, this);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(mListListener);
		// Enables pull-up paging, which reaches onLoadMore in mListListener.
		mListView.setPullLoadEnable(true);
	}

	/**
	 * Row offset of the next query; set again on every load.
	 */
	private long startIndex = 0;
	/**
	 * Page size, the largest number of rows one query returns.
	 */
	private long count = 20;

	/**
	 * 加载系统消息
	 * 
	 * @param key
	 *            检索关键字
	 * @param isrefresh
	 *            true:是刷新数据
	 */
	public void loadSystemMessage(String key, boolean isrefresh) {
		// Refresh reads from 0. Load more starts after what is shown: with 20 rows loaded the next
		// query starts at offset 20, taking up to count (20) rows.
		startIndex = 0;
		if (!isrefresh) {
			startIndex = mPushList.size();
		}
		// Only notices saved under the current user's id are returned.
		String UId = JGJApplication.getApplication().getUserInfo().getUserId();
		List<PushInfo> resultEntitis = mNotaiceDao.queryPushInfo(QueryText,
				startIndex, count, UId);

		if (isrefresh) {
			mListView.setPullRefreshEnable(true);
			// Clearing happens after the query, so the old rows stay in the list until the new
			// page is ready.
			mPushList.clear();
		}

		// A null result adds nothing, so a refresh that returns null leaves the list empty.
		if (null != resultEntitis) {
			mPushList.addAll(resultEntitis);
		}

		mAdapter.notifyDataSetChanged();

		// The toast appears only when a query is set and the whole list is empty; a load-more that
		// returns nothing after earlier rows shows none.
		if (!TextUtils.isEmpty(QueryText) && mPushList.size() == 0) {
			Toast.makeText(mCallback, R.string.search_no_result,
					Toast.LENGTH_SHORT).show();
		}

		// Ends the header or footer animation that matches the kind of request.
		if (isrefresh) {
			mListView.stopRefresh();
		} else {
			mListView.stopLoadMore();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Same search-state check as onActivityCreated, so the menu appears only when this
		// fragment owns the action bar.
		if (!mController.getSearchState()) {
			inflater.inflate(R.menu.menu_message, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			Intent intent = new Intent(mCallback, SearchActivity.class);
			// The from extra tells SearchActivity which screen opened it.
			intent.putExtra("from", "NotifyFragment");
		    startActivity(intent);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 消息、通知监听者
	 */
	private RadioGroup.OnCheckedChangeListener mOnChatAndNoticeChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Falls back to the chat fragment for any id other than the two radios.
			MainActivity.FragmentTag tag = MainActivity.FragmentTag.MESSAGE_FRAGMENT;
			switch (checkedId) {
			case R.id.action_chat:
				tag = MainActivity.FragmentTag.MESSAGE_FRAGMENT;
				break;
			case R.id.action_notice:
				tag = MainActivity.FragmentTag.NOTIFY_FRAGMENT;
				break;

			default:
				break;
			}
			repleaceFragment(tag);
		}
	};

	/**
	 * 初始化聊天和通知控件
	 */
	private void initChatAndNotifyRadios() {

		mMessageAndNotificationGroup
				.setOnCheckedChangeListener(mOnChatAndNoticeChangeListener);
	}

	private void repleaceFragment(MainActivity.FragmentTag tag) {
		Fragment mFragment = null;
		switch (tag) {
		case MESSAGE_FRAGMENT:
			mFragment = new MessageFragment(mController, null);
			break;
		case NOTIFY_FRAGMENT:
			// A null query makes the new notice fragment show unfiltered notices.
			mFragment = new NotifyFragment(mController, null);
			break;
		default:
			break;
		}
		if (mFragment != null) {
			FragmentTransaction mFragmentTransaction = getFragmentManager()
					.beginTransaction();
			// Replaces whatever fragment is in R.id.container with the new one.
			mFragmentTransaction.replace(R.id.container, mFragment);
			mFragmentTransaction.commit();
		}
	}

	@Override
	public void onTakeToSee(String transactionId) {

		// Updates the stored status for this transaction, then reloads from offset 0 so the list
		// shows the change.
		mNotaiceDao.updateTrancationStatus(transactionId);
		loadSystemMessage(null, true);
	}

	/**
	 * Empty implementations required by ImageLoadingListener.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
