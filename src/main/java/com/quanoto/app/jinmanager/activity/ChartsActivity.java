/*
 * Shows two ranking lists covering the last 30 days on a two-page ViewPager, switched by two radio
 * buttons. Both pages inflate the same layout. mCurrentInnerView marks the active page, and
 * initCurrentView binds the date label, list, listener and a fresh adapter to that page, then
 * loads its first page. Radio checks and page swipes drive each other: a check moves the pager,
 * and selecting a page checks the radio button at the same index. getGoldenSortList fetches pages
 * for the active view into one shared mData list.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.adapter.ChartsAdapter;
import com.quanoto.app.jinmanager.adapter.ChartsListAdapter;
import com.quanoto.lib.bean.ChartsInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.view.DragListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChartsActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private List<View> mInnerViews;
	private View mInnerView1;
	private View mInnerView2;
	private LayoutInflater mInflater;
	private View mCurrentInnerView;
	private ChartsListAdapter mChartsListAdapter;
	private TextView mTopTimeText;
	private DragListView mListView;
	private ChartsAdapter mListAdapter;
	/**
	 * Reacts only when a button becomes checked, so the button being unchecked does not trigger a
	 * reload. Each check rebuilds the active page through initCurrentView, which restarts its list
	 * at offset 0.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.radio_btn_baobei_charts:
					mCurrentInnerView = mInnerView1;
					mViewPager.setCurrentItem(0);
					break;
				case R.id.radio_btn_daikan_charts:
					mCurrentInnerView = mInnerView2;
					mViewPager.setCurrentItem(1);
				default:
					break;
				}
				initCurrentView();
			}
		}
	};
	public enum ChartsType{
		BAOBEI_CHARTS,
		DAIKAN_CHARTS
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charts);
		mInflater = getLayoutInflater();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.charts);
		actionBar.setDisplayShowHomeEnabled(true);
		initView();
	}

	private void initView() {
		initRadio();
		mViewPager = (ViewPager) findViewById(R.id.pager_content);
		mRadioGroup = (RadioGroup) findViewById(R.id.charts_radio);
		mInnerViews = new ArrayList<View>();
		mInnerView1 = mInflater.inflate(R.layout.activity_chart_inner_content,
				null);
		mInnerView2 = mInflater.inflate(R.layout.activity_chart_inner_content,
				null);
		mInnerViews.add(mInnerView1);
		mInnerViews.add(mInnerView2);
		mChartsListAdapter = new ChartsListAdapter(mInnerViews);
		mViewPager.setAdapter(mChartsListAdapter);
		mViewPager.setOnPageChangeListener(this);
		// The first page starts active and is loaded here, without waiting for any radio event.
		mCurrentInnerView = mInnerView1;
		initCurrentView();
	}

	private void initCurrentView() {
		// Looked up inside the active page, so mTopTimeText and mListView always point at that
		// page's own views.
		mTopTimeText = (TextView) mCurrentInnerView.findViewById(R.id.top_time);
		// The start date is today minus 30 days, formatted into the label by AndroidHelper.
		Calendar theCa = Calendar.getInstance();
		theCa.setTime(new Date());
		theCa.add(Calendar.DATE, -30);
		Date dateBefore = theCa.getTime();
		String lastMonthTime = "最近30天（" + AndroidHelper.getBetownTimeString(dateBefore) + ")";
		mTopTimeText.setText(lastMonthTime);
		mListView = (DragListView) mCurrentInnerView.findViewById(R.id.project_data_listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(new DragListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getGoldenSortList(true);
			}
			
			@Override
			public void onLoadMore() {
				getGoldenSortList(false);
			}
		});
		// A new adapter is created on every call, so switching tabs drops whatever that page's
		// list showed before.
		mListAdapter = new ChartsAdapter(this);
		mListView.setAdapter(mListAdapter);
		getGoldenSortList(true);
	}
	
	private void initRadio() {
		RadioButton mBaobeiCharts = (RadioButton) findViewById(R.id.radio_btn_baobei_charts);
		RadioButton mDaikanCharts = (RadioButton) findViewById(R.id.radio_btn_daikan_charts);
		mBaobeiCharts.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mDaikanCharts.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Relies on the radio group's children being in page order. Selecting page 1 checks the second
	 * child, whose listener then reselects page 1 and reloads it.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton)mRadioGroup.getChildAt(position)).setChecked(true);
	}
	
	/**
	 * Paging state shared by both pages; mData holds the rows of whichever page loaded last.
	 */
	private int startIndex = 0;
	private int count = 20;
	private List<ChartsInfo> mData = new ArrayList<ChartsInfo>();

	/**
	 * Load-more advances the offset by count before the call (0, then 20, then 40), and refresh
	 * resets it to 0. The type sent is "1" for the first page and "2" for the second.
	 */
	public void getGoldenSortList(final boolean isRefreshData) {
		if (!isRefreshData) {
			startIndex = startIndex + count;
		} else {
			startIndex = 0;
		}
		UserClient client = new UserClient(this);
		client.getGoldenHouseKeeperCharts(JGJApplication.getApplication()
				.getUserInfo().getUserId(), mCurrentInnerView == mInnerView1 ? "1" : "2" ,startIndex, count,
				new UserClient.OnLoadChartsCallBack() {

					@Override
					public void onCallBack(List<ChartsInfo> charts) {
						boolean isGetData = charts != null && charts.size() > 1;
						if (isGetData) {
							// A refresh replaces mData, while a later page is appended after the
							// cleanup below.
							if (isRefreshData) {
								mListView.setPullRefreshEnable(true);
								mData.clear();
							} else {
								// on later pages, drop a leading entry that has no rank
								boolean isRemove = TextUtils.isEmpty(charts.get(
										0).getRank());
								if (isRemove) {
									charts.remove(0);
								}
							}
							mData.addAll(charts);
							mListAdapter.setList(mData);
						}
						// The spinner stops whether or not data came back.
						if (isRefreshData) {
							mListView.stopRefresh();
						} else {
							mListView.stopLoadMore();
						}

					}
				});
	}
}
