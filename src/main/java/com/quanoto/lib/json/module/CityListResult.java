/*
 * Gson target for the city list answer; a list missing from the JSON stays null.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.CityInfo;

import java.util.List;

public class CityListResult {
	private List<CityInfo> cities;
	private List<CityInfo> hotCities;

	public List<CityInfo> getCities() { return cities; }
	public List<CityInfo> getHotCities() { return hotCities; }
}
