package com.quanoto.app.jinmanager.dao;

import com.quanoto.lib.bean.CityInfo;

/** A row of the city list: the city and its letter section. */
public class City {
	private String firstPY;
	private CityInfo cityInfo;

	public City(String firstPY, CityInfo cityInfo) {
		this.firstPY = firstPY;
		this.cityInfo = cityInfo;
	}

	public String getFirstPY() { return firstPY; }
	public String getCity() { return cityInfo.getCityName(); }
	public CityInfo getCityInfo() { return cityInfo; }
}
