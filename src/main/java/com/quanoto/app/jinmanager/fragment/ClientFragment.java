/*
 * Hosts a horizontally scrolling row of seven radio buttons over a ViewPager of seven
 * customer-list pages, one page per CustomerType, and keeps the two in step. Checking a radio
 * records the current type and page fragment, moves the pager and scrolls the row; swiping the
 * pager checks the matching radio, which runs the same path. Outside search state it also fills a
 * custom action bar with the user's photo, an add-customer button and a search button. After a
 * customer is added, the current page reloads its list with the stored query text.
 */
package com.quanoto.app.jinmanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.activity.AddCustomersActivity;
import com.quanoto.app.jinmanager.activity.MainFragmentActivity;
import com.quanoto.app.jinmanager.activity.SearchActivity;
import com.quanoto.app.jinmanager.fragment.ClientInnerFragment.ListType;
import com.quanoto.lib.adapter.FragmentAdapter;
import com.quanoto.lib.util.Constants.CustomerType;
import com.quanoto.lib.util.Constants.HoldPlaceImageType;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ClientFragment extends Fragment implements OnPageChangeListener,
		ImageLoadingListener {

	private ImageButton mActionbarAdd;
	private ImageButton mActionbarSearch;
	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3,
			mRadioButton4, mRadioButton5, mRadioButton6, mRadioButton7;
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private MainFragmentActivity mController;
	/**
	 * The same activity object as mController, held as a plain Activity for Toasts, Intents and
	 * the action bar.
	 */
	private Activity mCallback;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Page fragment for the checked radio; the add-customer result and the search toast use it.
	 */
	private InnerFragment mCurrentInnerFragment;
	private float mCurrentCheckedRadioLeft;
	/**
	 * Customer type of the checked radio; sent to AddCustomersActivity when the add button is
	 * pressed.
	 */
	private CustomerType mCurrentType;
	/**
	 * Search text passed to every page fragment and reused when the current page reloads.
	 */
	private String mQueryText;

	private List<Fragment> mFragments;
	private FragmentAdapter mFragmentAdapter;

	private InnerFragment mInnerFragment1;
	private InnerFragment mInnerFragment2;
	private InnerFragment mInnerFragment3;
	private InnerFragment mInnerFragment4;
	private InnerFragment mInnerFragment5;
	private InnerFragment mInnerFragment6;
	private InnerFragment mInnerFragment7;

	MyInfoFragment my;

	/**
	 * Handles only the button being checked, not the one being unchecked. Radio order maps
	 * one-to-one to pager positions 0 to 6. Calling setCurrentItem fires onPageSelected, which
	 * re-checks a radio that is already checked, so this listener does not run a second time.
	 */
	private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.radio_new_house:
					// The add button is shown only for the first three types, new house,
					// second-hand and rental; the other four hide it with GONE.
					resetAddCustomerBtn(View.VISIBLE);
					mCurrentType = CustomerType.NEW_HOUSE;
					mCurrentInnerFragment = mInnerFragment1;
					mViewPager.setCurrentItem(0);

					break;

				case R.id.radio_second_hand_house:
					resetAddCustomerBtn(View.VISIBLE);
					mCurrentType = CustomerType.SECONDHAND_HOUSE;
					mCurrentInnerFragment = mInnerFragment2;
					mViewPager.setCurrentItem(1);

					break;

				case R.id.radio_rental:
					resetAddCustomerBtn(View.VISIBLE);
					mCurrentType = CustomerType.RENTAL_HOUSE;
					mCurrentInnerFragment = mInnerFragment3;
					mViewPager.setCurrentItem(2);

					break;

				case R.id.radio_home_improvement:
					resetAddCustomerBtn(View.GONE);
					mCurrentType = CustomerType.HOME_IMPROVEMENT;
					mCurrentInnerFragment = mInnerFragment4;
					mViewPager.setCurrentItem(3);

					break;

				case R.id.radio_furniture:
					resetAddCustomerBtn(View.GONE);
					mCurrentType = CustomerType.FURNITURE;
					mCurrentInnerFragment = mInnerFragment5;
					mViewPager.setCurrentItem(4);
					break;
				case R.id.radio_appliances:
					resetAddCustomerBtn(View.GONE);
					mCurrentType = CustomerType.APPLIANCES;
					mCurrentInnerFragment = mInnerFragment6;
					mViewPager.setCurrentItem(5);
					break;
				case R.id.radio_house_keeping:
					resetAddCustomerBtn(View.GONE);
					mCurrentType = CustomerType.HOUSE_KEEPING;
					mCurrentInnerFragment = mInnerFragment7;
					mViewPager.setCurrentItem(6);

					break;

				default:
					break;
				}
				// In search state, shows a "no result" toast when the newly selected page's list
				// is empty. It reads mCustomerInfos for HOUSE_TYPE pages and mEBPOrderInfos for
				// EBP_TYPE pages.
				if (mController.getSearchState())
				{
					if (mCurrentInnerFragment.mListType == ListType.HOUSE_TYPE)
					{
						if (mCurrentInnerFragment.mCustomerInfos.size() == 0)
						{
							Toast.makeText(mCallback, R.string.search_no_result, Toast.LENGTH_SHORT).show();
						}
					}
					else if (mCurrentInnerFragment.mListType == ListType.EBP_TYPE)
					{
						if (mCurrentInnerFragment.mEBPOrderInfos.size() == 0)
						{
							Toast.makeText(mCallback, R.string.search_no_result, Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Scrolls so the checked button's left edge sits rdo2 from the row's start. For
				// example, checking the third button scrolls to rdo3 minus rdo2.
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
				float offest = getResources().getDimension(R.dimen.rdo2);
				// 根据RadioButton的左边缘做自动滑动
				mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft- (int) offest, 0);
			}
		}
	};

	/**
	 * The no-argument constructor sets no arguments bundle, so onAttach cannot read the query from
	 * a fragment built this way.
	 */
	public ClientFragment() {
	}

	/**
	 * The query is also kept in the arguments, for the fragment the system re-creates after
	 * process death.
	 */
	public ClientFragment(MainFragmentActivity activity, String queryText) {
		mController = activity;
		mQueryText = queryText;
		setArguments(new Bundle());
		getArguments().putString("query", queryText);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = activity;
		mController = (MainFragmentActivity) activity;
		// Needs the arguments bundle that the two-argument constructor creates. The activity must
		// be a MainFragmentActivity, or the cast fails.
		mQueryText = getArguments().getString("query");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes. onAttach sets mController and mQueryText
		// again for each activity, also for a fragment the system re-creates after process death.
		setRetainInstance(true);
		// Runs after onAttach, so mController and mCallback are already set when the search state
		// is read.
		initActionBar();
	}

	private void initActionBar() {
		// In search state, no custom action bar is built and mActionbarAdd stays null, which is
		// why resetAddCustomerBtn checks the same state before using it.
		if (!mController.getSearchState())
		{
			setHasOptionsMenu(true);
			ActionBar actionBar = mCallback.getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.action_bar_client);
			actionBar.show();
			initActionBarView(actionBar);
		}

	}

	private void initActionBarView(ActionBar actionbar) {
		initActionBarPhoto(actionbar);
		mActionbarAdd = (ImageButton) actionbar.getCustomView()
				.findViewById(R.id.btn_add_customer);
		mActionbarSearch = (ImageButton) actionbar.getCustomView()
				.findViewById(R.id.btn_search);

		mActionbarAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mCallback,
						AddCustomersActivity.class);
				Bundle bundle = new Bundle();
				// The type is read when the button is clicked, so it follows the radio that is
				// checked at that moment.
				bundle.putSerializable("customertype",mCurrentType);
				intent.putExtras(bundle);
				// Request code 0; onActivityResult checks only that result data is present, not
				// the request or result code.
				startActivityForResult(intent, 0);
			}
		});

		mActionbarSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mCallback, SearchActivity.class);
				intent.putExtra("from", "ClientFragment");
				startActivity(intent);
			}
		});
	}

	private void initActionBarPhoto(ActionBar actionbar) {
		// The photo address is a fixed base joined with the face value from the application's
		// stored user info.
		String url = "http://images.example/v1/tfs/"
				+ JGJApplication.getApplication().getUserInfo().getFace();
		ImageView photo = (ImageView) actionbar.getCustomView()
				.findViewById(R.id.circularImageView_photo);
		ImageLoaderUtil imageLoader = new ImageLoaderUtil(mCallback,
				HoldPlaceImageType.HP_ME);
		// This fragment is the loading listener; its four callbacks at the end of the class do
		// nothing.
		imageLoader.loadImageOnImageView(url, photo, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View clientView = inflater.inflate(R.layout.fragment_client, container,
				false);
		initView(clientView);
		return clientView;
	}

	private void initView(View clientView) {
		// Listeners are attached after inflation, so any checked state set by the layout does not
		// reach the listener at that point.
		initRadios(clientView);
		mHorizontalScrollView = (HorizontalScrollView) clientView
				.findViewById(R.id.horizontal_view);
		mViewPager = (ViewPager) clientView.findViewById(R.id.pager_content);
		mRadioGroup = (RadioGroup) clientView.findViewById(R.id.main_radio);

		mFragments = new ArrayList<Fragment>();
		mRadioButton1 = (RadioButton) clientView
				.findViewById(R.id.radio_new_house);
		mRadioButton2 = (RadioButton) clientView
				.findViewById(R.id.radio_second_hand_house);
		mRadioButton3 = (RadioButton) clientView.findViewById(R.id.radio_rental);
		mRadioButton4 = (RadioButton) clientView
				.findViewById(R.id.radio_home_improvement);
		mRadioButton5 = (RadioButton) clientView.findViewById(R.id.radio_furniture);
		mRadioButton6 = (RadioButton) clientView.findViewById(R.id.radio_appliances);
		mRadioButton7 = (RadioButton) clientView.findViewById(R.id.radio_house_keeping);

		// Each view creation builds seven new page fragments, all sharing the same controller and
		// query text.
		mInnerFragment1 = new ClientInnerFragment(CustomerType.NEW_HOUSE,
				mController,mQueryText);
		mInnerFragment2 = new ClientInnerFragment(CustomerType.SECONDHAND_HOUSE,
				mController,mQueryText);
		mInnerFragment3 = new ClientInnerFragment(CustomerType.RENTAL_HOUSE,
				mController,mQueryText);
		mInnerFragment4 = new ClientInnerFragment(CustomerType.HOME_IMPROVEMENT,
				mController,mQueryText);
		mInnerFragment5 = new ClientInnerFragment(CustomerType.FURNITURE,
				mController,mQueryText);
		mInnerFragment6 = new ClientInnerFragment(CustomerType.APPLIANCES,
				mController,mQueryText);
		mInnerFragment7 = new ClientInnerFragment(CustomerType.HOUSE_KEEPING,
				mController,mQueryText);
		
		mFragments.add(mInnerFragment1);
		mFragments.add(mInnerFragment2);
		mFragments.add(mInnerFragment3);
		mFragments.add(mInnerFragment4);
		mFragments.add(mInnerFragment5);
		mFragments.add(mInnerFragment6);
		mFragments.add(mInnerFragment7);
		// Uses the child fragment manager, so the pages are owned by this fragment and not by the
		// activity.
		mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),
				mFragments);

		// 为ViewPager设置适配器，将打包好的Fragmetn添加到ViewPager中
		mViewPager.setAdapter(mFragmentAdapter);

		// 对ViewPager页面进行监听，一旦发生变化，就将对应的RadioButton设置为选中
		mViewPager.setOnPageChangeListener(this);
		// The defaults match page 0, because the listener sets these fields only when a radio
		// changes.
		mCurrentType = CustomerType.NEW_HOUSE;
		mCurrentInnerFragment = mInnerFragment1;
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

	}

	// 获取当前RadioButton的左边到父视图的距离
	private float getCurrentCheckedRadioLeft() {
		// Reads each button's left offset from the dimension resources rdo1 to rdo7, not from the
		// laid-out views. It returns the offset for the first checked button in order, or 0 when
		// none is checked.
		return mRadioButton1.isChecked() ? getResources().getDimension(
				R.dimen.rdo1) : mRadioButton2.isChecked() ? getResources()
				.getDimension(R.dimen.rdo2) : mRadioButton3.isChecked() ? getResources()
				.getDimension(R.dimen.rdo3) : mRadioButton4.isChecked() ? getResources().getDimension(R.dimen.rdo4): mRadioButton5.isChecked() ? getResources().getDimension(R.dimen.rdo5): (mRadioButton6.isChecked() ? getResources().getDimension(R.dimen.rdo6) : (mRadioButton7.isChecked() ? getResources().getDimension(R.dimen.rdo7) : 0));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result reloads only the page that is currently selected, passing the query
		// text and true.
		if (data != null) {
			mCurrentInnerFragment.getCustomersInformation(mQueryText, true);
		}
	}

	private void resetAddCustomerBtn(int visibility) {
		// Skipped in search state, because the add button is never looked up then.
		if (!mController.getSearchState())
		{
			mActionbarAdd.setVisibility(visibility);
		}		
	}

	private void initRadios(View view) {
		((RadioButton) view.findViewById(R.id.radio_new_house))
				.setOnCheckedChangeListener(mOnCheckedChangeListener);
		((RadioButton) view.findViewById(R.id.radio_second_hand_house))
				.setOnCheckedChangeListener(mOnCheckedChangeListener);
		((RadioButton) view.findViewById(R.id.radio_rental))
				.setOnCheckedChangeListener(mOnCheckedChangeListener);
		((RadioButton) view.findViewById(R.id.radio_home_improvement))
				.setOnCheckedChangeListener(mOnCheckedChangeListener);
		((RadioButton) view.findViewById(R.id.radio_furniture))
				.setOnCheckedChangeListener(mOnCheckedChangeListener);
		((RadioButton) view.findViewById(R.id.radio_appliances))
				.setOnCheckedChangeListener(mOnCheckedChangeListener);
		((RadioButton) view.findViewById(R.id.radio_house_keeping))
				.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Treats the pager position as an index into the radio group's children, so the group must
	 * hold only the seven radios, in page order.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
	}

	/**
	 * Empty image-loading callbacks required by ImageLoadingListener; the loader places the image
	 * itself.
	 */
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

}
