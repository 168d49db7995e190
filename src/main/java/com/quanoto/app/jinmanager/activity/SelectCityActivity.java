/*
 * Lets the user pick a city from a list grouped by first letter and returns the choice to the
 * caller. onCreate loads the section letters from the application object, builds a flat city list
 * from the per-letter map in section order, then wires the list, the letter side bar and the
 * adapter. Touching a letter scrolls to that letter's first row; tapping a row returns the row's
 * city info under "cityinfo" and finishes.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.adapter.SearchCityAdapter;
import com.quanoto.app.jinmanager.dao.City;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.CityListResult;
import com.quanoto.lib.server.BaseInformationClient;
import com.quanoto.lib.view.SideBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择城市（根据首字母排序）
 **/
public class SelectCityActivity extends BaseActivity {

	/** 右侧字母提示栏 */
	private SideBarView mCitySideBar;

	/** ListView */
	private ListView mSearchListView;

	/** 搜索城市数据 */
	private List<City> mCityList = new ArrayList<City>();

	/**
	 * Section letters from the application object; when null, initData adds no cities.
	 */
	private List<String> mSections;

	private SearchCityAdapter mSearchCityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// 获取ActionBar并设置自定义view
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		mActionBar.setCustomView(R.layout.action_bar_select_city);
		mActionBar.show();
		// Must be set before initData, which walks these letters.
		mSections = JGJApplication.getApplication().getSections();
		initData();
		initView();
	}

	private void initView() {
		mSearchListView = (ListView)findViewById(R.id.city_list);
		mCitySideBar = (SideBarView)findViewById(R.id.city_sidebar);
		mCitySideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter maps the letter's first character to a list position, or -1 when no
				// city has that letter.
				int position = mSearchCityAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// 设置选中的position
					position += 1;// header占一个
					// If the letter's first city is at adapter position 5, the list selects row 6.
					mSearchListView.setSelection(position);
				}
			}
		});
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("cityinfo", mSearchCityAdapter.getItem(position).getCityInfo());
				intent.putExtras(bundle);
				// The result code is 1, not RESULT_OK (-1).
				setResult(1, intent);
				finish();
			}
		});
		CityInfo cityInfo = JGJApplication.getApplication().getCityInfo();
		List<CityInfo> hotCities = JGJApplication.getApplication().getHotCities();
		mSearchCityAdapter = new SearchCityAdapter(this, mCityList);
		// The current city is handed to the adapter with a null letter.
		mSearchCityAdapter.updateCityView(new City(null, cityInfo));
		mSearchListView.setAdapter(mSearchCityAdapter);
	}

	private void startActivity(City city) {
		Intent i = new Intent();
		i.putExtra("cityname", city.getCityInfo().getCityName());
		i.putExtra("cityid", city.getCityInfo().getCityId());
		setResult(RESULT_OK, i);
		finish();
	}
	
	private void initData() {
		if (mSections != null) {
			Map<String, List<CityInfo>> mMap = JGJApplication.getApplication().getMap();
			for (String letter : mSections) {
				// Letters missing from the map are skipped; with sections [A, B] and only B in the
				// map, just B's cities are added, in map order.
				List<CityInfo> list = mMap.get(letter);
				if (list != null) {
					for (CityInfo cityInfo : list) {
						mCityList.add(new City(letter, cityInfo));
					}
				}
			}
		}
	}

	private void getCityInfo() {
		BaseInformationClient client = new BaseInformationClient(this);
		client.getCityList(new BaseInformationClient.OnLoadCityListCallBack() {
			@Override
			public void onLoadSuccess(CityListResult cityListResult) {
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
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
		// Returns true for every item; only the up button acts, by finishing.
		return true;
	}
}
