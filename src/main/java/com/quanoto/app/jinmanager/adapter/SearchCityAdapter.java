/*
 * Feeds a city search list that can start with an optional current-location row ahead of the city
 * list. Positions shift by one whenever that row is set: getCount adds it, and getItem and getView
 * subtract it. A letter header shows only on the first city whose first-letter value matches the
 * row's own, found by scanning the list.
 */
package com.quanoto.app.jinmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.dao.City;

import java.util.List;

/**
 * 搜索列表adapter
 * 
 */
public class SearchCityAdapter extends BaseAdapter {
	private List<City> mCityList = null;// 城市列表
	/**
	 * Null until updateCityView is called; while it is set, it occupies position 0.
	 */
	private City mCity=null;
	private LayoutInflater inflater;

	public SearchCityAdapter(Context context,
			List<City> cityList) {
		super();
		this.mCityList = cityList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<City> list) {
		this.mCityList = list;
		notifyDataSetChanged();
	}
	/**
	 * 更新当前定位城市，并刷新ListView
	 * @param city
	 */
	public void updateCityView(City city) {
		this.mCity = city;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = 0;
		if (mCity != null){
			size ++;
		}
		if (mCityList != null){
			size += mCityList.size();
		}
		return size;
	}

	@Override
	public City getItem(int position) {
		// Example: with a current city set, position 0 returns that city and position 3 returns
		// list entry 2.
		int realPosition = position;
		if (mCity != null){
			if (realPosition==0){
				return mCity;
			}
			realPosition--;
		}
		return mCityList.get(realPosition);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the raw char value of the entry's first character, or -1 when the list is null
		// or empty.
		if (mCityList != null && !mCityList.isEmpty()) {
			return mCityList.get(position).getFirstPY().charAt(0);
		} else {
			return -1;
		}
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Upper-cases each entry's first letter before comparing and returns the first matching
		// index, or -1 if none matches.
		for (int i = 0; i < mCityList.size(); i++) {
			String sortStr = mCityList.get(i).getFirstPY();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) { return i; }
		}
		return -1;
	}

	private class ViewHolder {
		public TextView headText;
		public View line;
		public TextView cityText;
	}
	
	private void CityVu(ViewHolder viewHolder , City city){
		viewHolder.headText.setText("当前定位城市");
		viewHolder.cityText.setText(city.getCity());
	}
	
	private void CityListItemVu(ViewHolder viewHolder, int position){
		City city;
		city = mCityList.get(position);
		// Example: if list entries 0 and 1 share the first letter B, position 1 maps back to 0, so
		// its header and divider are hidden.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.headText.setText(city.getFirstPY());
		} else {
			viewHolder.headText.setVisibility(View.GONE);
			viewHolder.line.setVisibility(View.GONE);
		}
		viewHolder.cityText.setText(city.getCity());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Every call inflates a new row, so hiding the header with GONE needs no reset for later
		// rows.
		View view = inflater.inflate(R.layout.search_city_item, null);

		viewHolder = new ViewHolder();
		viewHolder.headText = (TextView) view.findViewById(R.id.item_city_key_textview);
		viewHolder.line = view.findViewById(R.id.item_city_key_line);
		viewHolder.cityText = (TextView) view.findViewById(R.id.item_city_name_textview);

		if (mCity != null){
			if (position == 0){
				CityVu(viewHolder, mCity);
				return view;
			}
			// Shifts into list coordinates before the list helper indexes mCityList.
			position--;
		}
		CityListItemVu(viewHolder, position);
		return view;
	}

}
