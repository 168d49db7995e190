package com.quanoto.app.jinmanager.listener;

/**
 * 楼盘listview adapter item点击事件监听
 *
 */
public interface HouseListListenner {
	
	/**
	 * 跳转到楼盘详情页面
	 * 
	 * @param housingId 楼盘唯一标示
	 */
	void jumpToHouseDetails(String housingId);
}
