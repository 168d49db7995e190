package com.quanoto.app.jinmanager.listener;

import com.quanoto.app.jinmanager.entity.WebViewEventInfo;

/**
 * Events from the housing web page, one method per section or link. onEventLoadFirst gets the raw
 * initial result string; the others get a WebViewEventInfo.
 */
public interface OnLoadHouseWebInfoListenner {
	/**
	 * 加载
	 * 
	 * @param result
	 */
	void onEventLoadFirst(String result);

	/**
	 * 新楼盘信息
	 * 
	 * @param event
	 */
	void onEventNewHouse(WebViewEventInfo event);

	/**
	 * 新房信息
	 * 
	 * @param event
	 */
	void onEventNewApartment(WebViewEventInfo event);

	/**
	 * 二手房信息
	 * 
	 * @param event
	 */
	void onEventSecondHouse(WebViewEventInfo event);

	/**
	 * 租房信息
	 * 
	 * @param event
	 */
	void onEventRentalHouse(WebViewEventInfo event);

	/**
	 * 楼盘动态
	 * 
	 * @param event
	 */
	void onEventBuildingDynamic(WebViewEventInfo event);

	/**
	 * 楼盘项目
	 * 
	 * @param event
	 */
	void onEventBuildingProject(WebViewEventInfo event);

	/**
	 * 查看大图
	 * 
	 * @param event
	 */
	void onEventLargeImage(WebViewEventInfo event);

	/**
	 * 同价位楼盘
	 * 
	 * @param event
	 */
	void onEventSimilarAmount(WebViewEventInfo event);

	/**
	 * 同区域楼盘
	 * 
	 * @param event
	 */
	void onEventSimilarDistrict(WebViewEventInfo event);

}
