/*
 * Shows a paged, pull-to-refresh list of buildings for the chosen city and lets the user pick one
 * of them. onCreate reads the customer extras, wires up the list, action bar and city label, then
 * loads the first page. Pages come from loadIntentBuildingList, which the list's refresh and
 * load-more listener and the city picker result also call. Tapping a building opens a confirmation
 * dialog whose action depends on whether a customerId arrived. With one, the building is filed on
 * the server; without one, the choice goes back to the calling screen.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.adapter.HousesAdapter;
import com.quanoto.lib.bean.BuildingListInfo;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.server.TransactionClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.DialogHelper;
import com.quanoto.lib.view.DragListView;

import java.util.ArrayList;
import java.util.List;

public class BaoHousesActivity extends BaseActivity {
	private Context context;
	private DragListView mListView;
	private HousesAdapter adapter;
	private List<BuildingListInfo> buildingList = new ArrayList<BuildingListInfo>();
	/**
	 * Request code for the city picker; onActivityResult does not check it and reacts only to
	 * result code 1.
	 */
	public static final int CITY_INFO_FOR_RESULT = 0x01;
	private TextView city_TV;
	private CityInfo cityInfo;
	private Dialog mDialog;
	private String customerId;
	private String transcationId;
	private String customerType;
	/**
	 * Offset of the next page request and the page size; loadIntentBuildingList sets startIndex
	 * before every call.
	 */
	int startIndex = 0;
	int count = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_bao_houses);
		// Must run before the adapter is built below, since customerType feeds
		// Constants.HouseType.build.
		getIntentData();
		mListView = (DragListView) findViewById(R.id.houses_LV);
		mListView.setXListViewListener(new DragListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadIntentBuildingList(true);
			}
			
			@Override
			public void onLoadMore() {
				loadIntentBuildingList(false);
			}
		});
		mListView.setPullLoadEnable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Rebuilt on every tap, so the dialog gets a listener bound to the tapped building and
			// position.
			View.OnClickListener onClickListener;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				final BuildingListInfo info = (BuildingListInfo) parent.getAdapter().getItem(position);
				// Buildings whose relation is "1" ignore taps and open no dialog.
				if(!"1".equals(info.getRelation())){
					if (customerId != null) {
						onClickListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String goldenId = JGJApplication.getApplication().getUserInfo().getUserId();
								TransactionClient transactionClient = new TransactionClient(BaoHousesActivity.this);
								// Files the building under the signed-in user's id; the callback
								// runs when the server answers.
								transactionClient.addFilingBuilding(goldenId, customerId, customerType, info.getBuildingID(), new TransactionClient.OnAddFildingBuildingCallBack() {
									
									@Override
									public void onCallBack(String trascationId) {
										// A null id leaves everything as it is. When the screen
										// was opened with a transaction id it closes; otherwise
										// the list reloads from offset 0.
										if (trascationId != null) {
											if (transcationId != null) {
												finish();
											}else {
												loadIntentBuildingList(true);
											}
										}
									}
								});
								// Dismissed right after the request is sent, without waiting for
								// its answer.
								mDialog.dismiss();
							}
						};

					} else {

						// Without a customer nothing is sent; the position and building go back to
						// the caller under "position" and "buildingInfo".
						onClickListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putInt("position", position);
								bundle.putSerializable("buildingInfo", info);
								intent.putExtras(bundle);
								setResult(AddCustomersActivity.RESULT_FOR_FILING_BUILDING, intent);
								finish();
							}
						};
					}
					// Kept in the mDialog field so the filing listener above can dismiss it.
					mDialog = DialogHelper.show((Activity) context,  String.format(context.getString(R.string.filing_building_to), info.getBuildingName()), onClickListener);
				}
				
			}
		});
		adapter = new HousesAdapter(this, buildingList, Constants.HouseType.build(customerType));
		mListView.setAdapter(adapter);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_baobei_houses);
        actionBar.show();
        city_TV = (TextView) findViewById(R.id.houses_city_TV);
        city_TV.setText(JGJApplication.getApplication().getCityInfo().getCityName());
        city_TV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaoHousesActivity.this, SelectCityActivity.class);
				startActivityForResult(intent, CITY_INFO_FOR_RESULT);
			}
		});
        // Set before the first load because loadIntentBuildingList reads its id and coordinates.
        cityInfo = JGJApplication.getApplication().getCityInfo();
        loadIntentBuildingList(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with code 1 from any request is taken as a picked city, and the label, the
		// stored city and the list are all replaced.
		if (resultCode == 1) {
			CityInfo cityinfo = (CityInfo)data.getSerializableExtra("cityinfo");
				city_TV.setText(cityinfo.getCityName());
				cityInfo = cityinfo;
				loadIntentBuildingList(true);
		}
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		customerType = intent.getStringExtra("customerType");
		transcationId = intent.getStringExtra("trascationId");
		customerId = intent.getStringExtra("customerId");
	}
	
	/**
	 * Refresh restarts at offset 0. Load-more uses the number of rows already shown as the offset,
	 * so with 40 buildings loaded it asks for 20 starting at 40.
	 */
	private void loadIntentBuildingList(final boolean isrefresh){
		if(isrefresh){
			startIndex = 0;
		}else{
			startIndex = buildingList.size();
		}
		HouseInfoClient client = new HouseInfoClient(this);
		client.getIntentBuildingList(cityInfo.getCityId(), customerType,JGJApplication.getApplication().getUserInfo().getUserId(), "", String.valueOf(cityInfo.getLongitude()), String.valueOf(cityInfo.getLatitude()), customerId, startIndex, count, new HouseInfoClient.OnBuildingListInfoCallBack() {
			
			@Override
			public void onReportSuccess(List<BuildingListInfo> response) {
				// A null response keeps the current list, but the spinner below is still stopped.
				if(response!=null){
					if(isrefresh){
						// Cleared only when a refresh answer arrives, so the old rows stay visible
						// while waiting.
						buildingList.clear();
						mListView.setPullRefreshEnable(true);
					}
					buildingList.addAll(response);
					adapter.notifyDataSetChanged();
				}
				if(isrefresh){
					mListView.stopRefresh();
				}else{
					mListView.stopLoadMore();
				}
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
		// Every menu item is reported as handled; only Up closes the screen.
		return true;
	}
}
