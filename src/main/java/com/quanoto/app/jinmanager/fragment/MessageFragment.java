/*
 * Shows the message screen as a two-page ViewPager, with client messages at index 0 and internal
 * messages at index 1, kept in step with a pair of radio tabs. Checking a tab moves the pager and
 * sets mCurrentInnerFragment; swiping a page checks the matching tab, which runs the same tab
 * listener. Outside search state, it puts a custom action bar with the user photo and a
 * chat/notice switcher in place, and the switcher swaps this fragment in R.id.container for a
 * fresh NotifyFragment or MessageFragment. While resumed, it receives new-message callbacks and
 * reloads the current page with the stored query.
 */
package com.quanoto.app.jinmanager.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.MainActivity;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.activity.MainFragmentActivity;
import com.quanoto.app.jinmanager.activity.SearchActivity;
import com.quanoto.lib.adapter.FragmentAdapter;
import com.quanoto.lib.listener.OnReceiveMessageListenner;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

// 消息界面
@SuppressLint("SimpleDateFormat")
public class MessageFragment extends Fragment implements ImageLoadingListener,
		ViewPager.OnPageChangeListener,OnReceiveMessageListenner {
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private RadioGroup mMessageAndNotificationGroup;
	private FragmentAdapter mFragmentAdapter;
	private InnerFragment mInnerFragment1;
	private InnerFragment mInnerFragment2;
	private List<Fragment> mFragments;
	/**
	 * Activity this fragment is attached to; set in onAttach and used as the Context for toasts,
	 * intents, image loading and the inner pages.
	 */
	private Activity mCallback;
	private MainFragmentActivity mController;
	/**
	 * Search text passed to both inner pages; it is null when the fragment is created by the
	 * action-bar switcher.
	 */
	private String mQueryText;
	/**
	 * Page that onReceiveMessage reloads and whose list the search toast checks; set at setup and
	 * on every tab check.
	 */
	private InnerFragment mCurrentInnerFragment;
	public enum MessageType {
		CLIENT_MESSAGE, INTERNAL_MESSAGE
	}

	/**
	 * 消息状态切换
	 */
	private RadioGroup.OnCheckedChangeListener mOnChatAndNoticeChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 切换Fragment
			MainActivity.FragmentTag mTag = MainActivity.FragmentTag.MESSAGE_FRAGMENT;
			// Any other id leaves the default MESSAGE_FRAGMENT, so the screen is still replaced,
			// in that case by a new message fragment.
			switch (checkedId) {
			case R.id.action_chat:
				// 切换到消息列表
				mTag = MainActivity.FragmentTag.MESSAGE_FRAGMENT;
				break;
			case R.id.action_notice:
				// 切换到通知列表
				mTag = MainActivity.FragmentTag.NOTIFY_FRAGMENT;
				break;
			}
			repleaceFragment(mTag);
		}
	};
	
	public MessageFragment() {
	}

	/**
	 * The query is also kept in the arguments, for the fragment the system re-creates after
	 * process death.
	 */
	public MessageFragment(MainFragmentActivity activity, String queryText) {
		mController = activity;
		mQueryText = queryText;
		setArguments(new Bundle());
		getArguments().putString("query", queryText);
	}

	/**
	 * 选项卡切换
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking one radio also unchecks the other, and that uncheck arrives here with
			// isChecked false, so only the checked tab acts.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.radio_btn_client_message:
					// 客户消息
					mCurrentInnerFragment = mInnerFragment1;
					mViewPager.setCurrentItem(0);
					break;
				case R.id.radio_btn_internal_message:
					// 内部消息
					mCurrentInnerFragment = mInnerFragment2;
					mViewPager.setCurrentItem(1);
					break;
				}
				// 如果是搜索界面,显示无搜索结果
				if (mController.getSearchState() && mCurrentInnerFragment.mMessages.size() == 0) {
					Toast.makeText(mCallback, R.string.search_no_result,Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mCallback = activity;
		mController = (MainFragmentActivity) activity;
		// The query comes back from the arguments, so a re-created fragment gets the same search
		// text as one built with the two-argument constructor.
		mQueryText = getArguments().getString("query");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retained across configuration changes. The action bar is set up here, after the activity's
		// own onCreate, because a retained instance is not created again but attached to the new
		// activity, whose action bar starts without this photo and switcher listener.
		setRetainInstance(true);
		if (!mController.getSearchState()) {
			setHasOptionsMenu(true);
			ActionBar actionBar = mCallback.getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.action_bar_message);
			actionBar.show();
			initActionBarPhoto(actionBar);
			mMessageAndNotificationGroup = (RadioGroup) actionBar.getCustomView().findViewById(R.id.actionbar_switcher);
			// The chat option is checked before initChatAndNotifyRadios attaches the listener.
			// This keeps the initial check from calling repleaceFragment, which would replace this
			// fragment with another new MessageFragment.
			mMessageAndNotificationGroup.check(R.id.action_chat);
			initChatAndNotifyRadios();
		}
	}

	// ActionBar上的用户头像
	private void initActionBarPhoto(ActionBar actionbar) {
		// The photo path is the logged-in user's face value from the application's user info,
		// added to a fixed image host prefix.
		String url = "http://images.example/v1/tfs/" + JGJApplication.getApplication().getUserInfo().getFace();
		ImageView photo = (ImageView) actionbar.getCustomView().findViewById(
				R.id.circularImageView1);
		ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil(mCallback,Constants.HoldPlaceImageType.HP_ME);
		// This fragment is passed as the loading listener, but its four image callbacks are empty,
		// so the result is not acted on here.
		imageLoaderUtil.loadImageOnImageView(url, photo, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View messageView = inflater.inflate(R.layout.fragment_message,container, false);
		initView(messageView);
		return messageView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// 搜索
		if (!mController.getSearchState()) {
			inflater.inflate(R.menu.menu_message, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			// 搜索
			Intent intent = new Intent(mCallback, SearchActivity.class);
			intent.putExtra("from", "MessageFragment");
			startActivity(intent);
			break;
		}
		// The search intent is started first, and the superclass result is still returned, so the
		// item is not marked as consumed here.
		return super.onOptionsItemSelected(item);
	}

	private void initView(View messageView) {
		// 初始化Tab,RadioGroup
		initRadio(messageView);
		// 初始化ViewPager
		mViewPager = (ViewPager) messageView.findViewById(R.id.pager_content);
		mRadioGroup = (RadioGroup) messageView.findViewById(R.id.main_radio);
		mFragments = new ArrayList<Fragment>();
		// 初始化Fragment
		mInnerFragment1 = new MessageInnerFragment(mCallback, MessageType.CLIENT_MESSAGE, mController, mQueryText);
		mInnerFragment2 = new MessageInnerFragment(mCallback, MessageType.INTERNAL_MESSAGE, mController, mQueryText);
		mFragments.add(mInnerFragment1);
		mFragments.add(mInnerFragment2);
		mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),mFragments);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setOnPageChangeListener(this);
		// The first page is current at setup because the pager starts at index 0 before any tab is
		// checked.
		mCurrentInnerFragment = mInnerFragment1;
		((MessageInnerFragment)mCurrentInnerFragment).setIsRefresh(false);
	}

	// 初始化Tab,RadioGroup的事件监听
	private void initRadio(View view) {
		((RadioButton) view.findViewById(R.id.radio_btn_client_message))
				.setOnCheckedChangeListener(mOnCheckedChangeListener);
		((RadioButton) view.findViewById(R.id.radio_btn_internal_message))
				.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The application holds the receive-message listener, so this fragment gets
		// onReceiveMessage calls from the time it resumes.
		JGJApplication.mCallback.setReceiveMessageListenner(this);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
	}

	private void initChatAndNotifyRadios() {
		mMessageAndNotificationGroup.setOnCheckedChangeListener(mOnChatAndNoticeChangeListener);
	}

	private void repleaceFragment(MainActivity.FragmentTag tag) {
		Fragment mFragment = null;
		switch (tag) {
		case NOTIFY_FRAGMENT:
			mFragment = new NotifyFragment(mController, null);
			break;
		case MESSAGE_FRAGMENT:
			// The replacement gets a null query, so switching back to chat shows the lists without
			// any search text.
			mFragment = new MessageFragment(mController, null);
			break;
		}
		if (mFragment != null) {
			FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
			mFragmentTransaction.replace(R.id.container, mFragment);
			// The replace uses the parent fragment manager, so this fragment and its child pager
			// pages are removed from R.id.container.
			mFragmentTransaction.commit();
		}
	}
	
	@Override
	public void onReceiveMessage() {
		// Only the page that is currently shown is reloaded, using the stored query, which may be
		// null.
		mCurrentInnerFragment.initListDataForSearch(mQueryText, true);
	}
}
