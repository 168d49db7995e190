/*
 * Adds pull gestures to a ListView. A text header grows as the user drags down at the top, and a
 * text footer loads more on a tap or after an upward drag past the threshold. onTouchEvent tracks
 * raw Y between moves, resizes the header through its layout height, and decides on release
 * whether to refresh or load. The mRefreshing and mLoading flags block repeat calls until the
 * owner calls stopRefresh or stopLoadMore. The 60 dp threshold is both the release point and the
 * footer height.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoto.app.jinmanager.R;

/**
 * Pull-to-refresh list: a refresh header at position 0, pulled down to refresh, and a load-more
 * footer after the items, tapped or pulled up to load more.
 */
public class DragListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView mHeader;
	private final TextView mFooter;
	/**
	 * 60 dp in pixels, e.g. 120 px at density 2.
	 */
	private final int mThreshold;
	private IXListViewListener mListener;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 means no drag is in progress; a move with no preceding down takes its start from that
	 * move.
	 */
	private float mLastY = -1;
	/**
	 * Total upward drag in pixels since the last down.
	 */
	private int mPullUp;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// The header starts at height 0, so it takes no space until pulled.
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		// Hides the footer until the owner enables loading.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		// Only collapses the header; a refresh already running stays flagged until stopRefresh.
		if (!enable) setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooter.getLayoutParams().height = enable ? mThreshold : 0;
		mFooter.requestLayout();
		mFooter.setText(R.string.lib_load_more);
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText(R.string.lib_load_more);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) mLastY = ev.getRawY();
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || dy > 0)) {
				// Dividing by 1.8 makes the header grow slower than the finger, e.g. a 90 px drag
				// adds 50 px. setHeaderHeight clamps shrinking drags at 0.
				setHeaderHeight((int) (headerHeight() + dy / 1.8f));
				mHeader.setText(headerHeight() > mThreshold ? R.string.lib_release_refresh : R.string.lib_pull_refresh);
				setSelection(0);
				// Returning here, before the super call, keeps the list from scrolling during the
				// pull.
				return true;
			}
			// An upward move has a negative dy, so subtracting it adds to mPullUp.
			if (mPullLoadEnable && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				mPullUp -= dy;
				if (!mLoading) mFooter.setText(mPullUp > mThreshold ? R.string.lib_release_load : R.string.lib_load_more);
			}
			break;
		// Any other action, such as up or cancel, ends the drag.
		default:
			mLastY = -1;
			if (!mRefreshing && headerHeight() > 0) {
				if (headerHeight() > mThreshold && mListener != null) {
					mRefreshing = true;
					// Holds the header at the threshold height while refreshing; stopRefresh
					// collapses it.
					setHeaderHeight(mThreshold);
					mHeader.setText(R.string.lib_refreshing);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// Loads more when the finger lifts after pulling the last row up past the threshold.
			if (mPullUp > mThreshold) startLoadMore();
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// One guard for both the tap and the pull paths; without a listener nothing happens.
		if (mPullLoadEnable && !mLoading && mListener != null) {
			mLoading = true;
			mFooter.setText(R.string.lib_loading);
			mListener.onLoadMore();
		}
	}

	private int headerHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = Math.max(0, height);
		mHeader.requestLayout();
	}
}
