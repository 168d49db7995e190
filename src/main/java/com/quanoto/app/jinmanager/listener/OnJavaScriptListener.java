/*
 * Callbacks for page events: scrolling to either end, pull-down with a message and pull-up,
 * sending messages, chat and page jumps, list results, refresh and a house-viewing jump.
 */
package com.quanoto.app.jinmanager.listener;

public interface OnJavaScriptListener {
    void scrollBottom();//滚动到底部
    void scrollTop();//滚动到顶部
    void notifySend_Message(String message);//发送接口
    void notifyIM_Msg(String message);     //跳转到聊天
    void notifyIM_Jump(String jump);       //页面直接跳转
    void notifyIM_TitleType();            // 跳转到文本页面
    void pulldown(String msg);            //页面加载
    void pullup();
    void notify_result(String result);    // 楼盘列表页面的楼盘列表数据
    void notify_refresh();                //页面刷新
    void notify_lookingHouse();           //跳转到看房团
}
