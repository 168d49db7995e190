/*
 * Callback pair: a good-click carrying a DynamicBackInfo, and a page refresh.
 */
package com.quanoto.app.jinmanager.listener;

import com.quanoto.app.jinmanager.entity.DynamicBackInfo;

public interface OnDynamicListenner {
    void onClickGood(DynamicBackInfo info);//查看详情
    void refresh();//刷新页面
}
