/*
 * Shows the dynamic feed in a WebView built from a local HTML asset, and picks a building page
 * when the host activity's intent carries a buildingId. When the page finishes loading, query
 * parameters are handed to the page's JavaScript. The page calls back through the
 * DynamicInJavaScript bridge into refresh and onClickGood. A like or an unlike is sent with
 * DynamicClient, and on success the updated lists are pushed into the page.
 */
package com.quanoto.app.jinmanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.activity.MainFragmentActivity;
import com.quanoto.app.jinmanager.activity.SearchActivity;
import com.quanoto.app.jinmanager.entity.DynamicBackInfo;
import com.quanoto.app.jinmanager.listener.OnDynamicListenner;
import com.quanoto.app.jinmanager.util.DynamicInJavaScript;
import com.quanoto.lib.server.DynamicClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态
 */
public class ActiveFragment extends Fragment implements CustomWebViewClient.WebViewClientlistener, OnDynamicListenner, ImageLoadingListener{

	/**
	 * The attached activity, used as the Context for the bridge, the image loader and
	 * DynamicClient, and as the owner of the action bar.
	 */
	private Activity mCallback;

	// 查询条件
	private String mQueryText;
	
	private CustomWebView mWebView;
	
	private MainFragmentActivity mController;

	private final static String mActivePath = "file:///android_asset/hometrend_project.html";
	private final static String mActivePathBuilding = "file:///android_asset/hometrend_project2.html";

	
	/**
	 * Chosen in onCreateView and loaded again by refresh.
	 */
	private String mCurrentPath;

	/**
	 * 楼盘的ID
	 */
	private String buildingId;
	
	public static String ACTIVE_PARAMS = "active_params";

	
	public ActiveFragment() {
	}

	/**
	 * The query is also kept in the arguments, for the fragment the system re-creates after
	 * process death.
	 */
	public ActiveFragment(MainFragmentActivity controller, String query) {
		super();
		mController = controller;
		mQueryText = query;
		setArguments(new Bundle());
		getArguments().putString("query", query);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = activity;
		mController = (MainFragmentActivity) activity;
		// Needs the arguments set by the two-argument constructor; the query read here is later
		// sent as "key" in onPageFinished.
		mQueryText = getArguments().getString("query");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes. onAttach sets mController and mQueryText again for
		// each activity, also for a fragment the system re-creates after process death.
		setRetainInstance(true);		
		// In search state the fragment shows neither the avatar nor the options menu, because
		// setHasOptionsMenu is only called from initActionBarPhoto.
		if(!mController.getSearchState()){
			initActionBarPhoto(); // 左上角头像
		}
	}

	private void initActionBarPhoto() {
		// 显示菜单
		setHasOptionsMenu(true);

		ActionBar actionBar = mCallback.getActionBar();
		actionBar.show(); // 显示标题
		// The single-argument setDisplayOptions leaves DISPLAY_SHOW_CUSTOM as the only option, so
		// the bar shows just the custom avatar layout.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// 显示用户头像
		actionBar.setCustomView(R.layout.action_bar_active);
		
		// 加载用户头像
		String iconURL = "http://image2.quanoto.com/v1/tfs/"
				+ JGJApplication.getApplication().getUserInfo().getFace();
		// The avatar URL is a fixed image host prefix plus the user's face value; this fragment
		// receives the load callbacks, and all of them are empty.
		ImageView userPhoto = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.circularImageView1);
		ImageLoaderUtil imageLoader = new ImageLoaderUtil(mCallback, Constants.HoldPlaceImageType.HP_ME);
		imageLoader.loadImageOnImageView(iconURL, userPhoto, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View acticeView = inflater.inflate(R.layout.fragment_active, container,
				false);
		mWebView = (CustomWebView) acticeView.findViewById(R.id.webView); 
		mWebView.setWebViewClient(new CustomWebViewClient(this));
		// Page scripts reach DynamicInJavaScript under the name android_api, and it gets this
		// fragment as its OnDynamicListenner for like clicks and refresh requests.
		mWebView.addJavascriptInterface(new DynamicInJavaScript(mCallback,
				mWebView, this), "android_api");
		
		// 楼盘详情界面
		Intent intent = getActivity().getIntent();
		Bundle bundle = intent.getExtras();
		
		// Extras come from the host activity's intent, not from the fragment arguments. A non-null
		// buildingId selects the building page, and every other case falls back to the general
		// feed.
		if (bundle != null) {
			buildingId = bundle.getString("buildingId");

			if (buildingId != null) { // 楼盘详情的点击获取
				mCurrentPath = mActivePathBuilding;
			} else {
				mCurrentPath = mActivePath;
			}
		} else {
			buildingId = null;
			mCurrentPath = mActivePath;
		}
		
		mWebView.loadUrl(mCurrentPath);
		
		
		return acticeView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(!mController.getSearchState()){
			inflater.inflate(R.menu.menu_message, menu); // 消息
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		Intent intent = null;
		switch (item.getItemId()) { 
		case R.id.action_search:
			// 跳转到搜索界面
			intent = new Intent(mCallback, SearchActivity.class);
			intent.putExtra("from", "ActiveFragment");
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) { 
		JSONObject json = new JSONObject();
		// The display name is the user's name, a slash and the localized role label, passed as the
		// second script argument on both pages.
		String name = JGJApplication.getApplication().getUserInfo().getName() +
				"/" + mCallback.getString(R.string.role_type_golden_house_keeper);
		
		try {
			// The general feed JSON holds the user id, the optional query as key, startIndex "0"
			// and count "5" as strings, and the city id, for example
			// {"goldenHousekeeperId":"7","startIndex":"0","count":"5","cityId":"2"}. buildView
			// goes in unquoted, so the page gets it as a script identifier, not a string.
			if (buildingId == null) {
				json.put("goldenHousekeeperId", JGJApplication.getApplication().getUserInfo().getUserId());
				if (!TextUtils.isEmpty(mQueryText)) {
					json.put("key", mQueryText);
				}
				
				json.put("startIndex", "0");
				json.put("count", "5");
				json.put("cityId", JGJApplication.getApplication().getCityInfo()
						.getCityId());
				((CustomWebView) view).callJavaScript("butler.searchDynamic",
						jsString(json.toString()) + "," + jsString(name) + "," + "buildView");
			} else { 
				// The building page gets only the building id and calls butler.searchIndexDynamic
				// with the same name and buildView arguments.
				json.put("buildingId", buildingId);
				((CustomWebView) view).callJavaScript(
						"butler.searchIndexDynamic", jsString(json.toString()) + ","
								+ jsString(name) + "," + "buildView");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * JSONObject.quote yields a double-quoted, escaped literal, so a value such as a"b arrives in
	 * the script as "a\"b". A null value becomes the quoted text null.
	 */
	private static String jsString(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}

	@Override
	public void refresh() {
		// Reloading the stored path fires onPageFinished again, which sends the query again with
		// the current buildingId and mQueryText.
		mWebView.setWebViewClient(new CustomWebViewClient(this));
		mWebView.loadUrl(mCurrentPath);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

	}

	/**
	 * Selects whether clickGood sends a like request or a cancel request.
	 */
	private enum DynamicType {CLICK_GOOD, CANCEL_GOOD}
	@Override
	public void onClickGood(final DynamicBackInfo dynamicBackInfo) { 
		String userId =  JGJApplication.getApplication().getUserInfo().getUserId();
		String userName = JGJApplication.getApplication().getUserInfo().getName();
		
		String newUsernames = null;
		String newUserIds = null;
		boolean isPrasise = false;
		DynamicType dynamicType;
		
		// On the building page, the current user counts as having liked when their id is in the
		// comma-separated id list; elsewhere the match is by user name.
		if (buildingId != null) {
			if (!TextUtils.isEmpty(dynamicBackInfo.getUserid())) {
				for (String id : dynamicBackInfo.getUserid().split(",")) {
					if (id.equals(userId)) {
						isPrasise = true;
						break;
					}
				}
			}
		} else {
			for (String name : dynamicBackInfo.getUsername().split(",")) {
				if (name.equals(userName)) {
					isPrasise = true;
					break;
				}
			}
		}

		if (isPrasise) {
			dynamicType = DynamicType.CANCEL_GOOD;
		} else { 
			dynamicType = DynamicType.CLICK_GOOD;
		} 
		
		// The new lists are built before any request. With current user A and id 1, liking turns
		// names "B,C" into "A,B,C" and ids "2,3" into "1,2,3"; an empty list gives just "A".
		switch (dynamicType) {
		case CLICK_GOOD:
			newUsernames = userName;
			if (buildingId != null) {
				newUserIds = userId;
			}

			if (!TextUtils.isEmpty(dynamicBackInfo.getUsername())) {
				newUsernames += "," + dynamicBackInfo.getUsername();

				if (buildingId != null) {
					newUserIds += "," + dynamicBackInfo.getUserid();
				}
			}
			break;
		case CANCEL_GOOD: 
			// Removal tries "A," first, then ",A", then A alone: "A,B" gives "B", "B,A" gives "B"
			// and "A" gives an empty string. With an empty name list both new values stay null.
			if (!TextUtils.isEmpty(dynamicBackInfo.getUsername())) {
				if (dynamicBackInfo.getUsername().contains(userName + ",")) {
					newUsernames = dynamicBackInfo.getUsername().replace(
							userName + ",", "");

					if (buildingId != null) {
						newUserIds = dynamicBackInfo.getUserid().replace(
								userId + ",", "");
					}
				} else if (dynamicBackInfo.getUsername().contains("," + userName)) {
					newUsernames = dynamicBackInfo.getUsername().replace(
							"," + userName, "");

					if (buildingId != null) {
						newUserIds = dynamicBackInfo.getUserid().replace("," + userId,
								"");
					}
				} else {
					newUsernames = dynamicBackInfo.getUsername().replace(
							userName, "");

					if (buildingId != null) {
						newUserIds = dynamicBackInfo.getUserid().replace(userId, "");
					}
				}
			}
			break;
		} 
		// newUserIds is filled only on the building page; elsewhere it stays null and is not
		// passed to the script.
		this.clickGood(dynamicBackInfo, dynamicType, newUserIds, newUsernames);
	}
     
	private void clickGood(final DynamicBackInfo dynamicBackInfo, final DynamicType dynamicType, 
			final String replaceId, final String replaceName) {
		// The request uses the user id and name read here; the lists built by onClickGood only
		// update the page after the server answers.
		DynamicClient client = new DynamicClient(mCallback);
		String userId =  JGJApplication.getApplication().getUserInfo().getUserId();
		String userName = JGJApplication.getApplication().getUserInfo().getName();
		
		switch (dynamicType) {
		case CLICK_GOOD:  
			client.clickGood(dynamicBackInfo.getBuildingId(), dynamicBackInfo.getDynamicId(),
					userId, userName, new DynamicClient.OnClickGoodCallBack() {
						
						@Override
						public void onClickGood(boolean isSuccess) {
							if (isSuccess) {
								// 更新界面
								if (buildingId != null) { 
									// Only a successful reply updates the page. The same
									// delePraiseName script receives the full replacement list for
									// both like and cancel, and the id list is added only on the
									// building page.
									mWebView.callJavaScript("delePraiseName", 
											jsString(replaceName) + ","
													+ jsString(dynamicBackInfo.getDynamicId()) + ","
													+ jsString(replaceId));
								} else { 
									mWebView.callJavaScript("delePraiseName", 
											jsString(replaceName) + ","
													+ jsString(dynamicBackInfo.getDynamicId()));
								}
							}
						}
						
						@Override
						public void onCancelPraise(boolean isSuccess) {
						}
					});
			break;
		case CANCEL_GOOD:  
			// The cancel request sends only the dynamic id and the user id, and only
			// onCancelPraise acts on the answer.
			client.cancelPraise( 
					dynamicBackInfo.getDynamicId(), userId, 
					new DynamicClient.OnClickGoodCallBack() {
						@Override
						public void onClickGood(boolean isSuccess) {
							
							
						}
						
						@Override
						public void onCancelPraise(boolean isSuccess) {
							if (isSuccess) {
								// 更新界面 
								if (buildingId != null) {  
									mWebView.callJavaScript("delePraiseName", 
											jsString(replaceName) + ","
													+ jsString(dynamicBackInfo.getDynamicId()) + ","
													+ jsString(replaceId));
								} else { 
									mWebView.callJavaScript("delePraiseName", 
											jsString(replaceName) + ","
													+ jsString(dynamicBackInfo.getDynamicId()));
								} 
							}
						}
					});
			break; 
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
