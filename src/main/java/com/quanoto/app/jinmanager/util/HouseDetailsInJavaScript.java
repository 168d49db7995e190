/*
 * Bridges a house-detail web page to its host context, which must itself implement
 * OnLoadHouseWebInfoListenner. Jump events are parsed into WebViewEventInfo, their type is mapped
 * to a Constants.WebOnEvent value, and a switch picks the matching listener callback. The three
 * house-listing cases receive the raw JSON string instead of the parsed object. Calls are posted
 * to the handler's thread, and most of the other bridge methods post runnables with empty bodies.
 */
package com.quanoto.app.jinmanager.util;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.quanoto.app.jinmanager.entity.WebViewEventInfo;
import com.quanoto.app.jinmanager.listener.OnLoadHouseWebInfoListenner;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.view.CustomWebView;

public class HouseDetailsInJavaScript extends InJavaScript {
    private OnLoadHouseWebInfoListenner mListenner;
    /**
     * Bound to the Looper of the constructing thread, so build this object on a thread that has
     * one, such as the main thread.
     */
    private Handler handler = new Handler();
    private Context mContext;

    public HouseDetailsInJavaScript(Context context, CustomWebView webview) {
        super(context, webview);
        mContext = context;
        // The cast throws ClassCastException at construction when the context does not implement
        // the listener, so this class can only be created from such a context.
        mListenner = (OnLoadHouseWebInfoListenner) context;
    }

    @JavascriptInterface
    @Override
    public void notifyIM_Jump(final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WebViewEventInfo info = JsonParserUtil.getJson(json, WebViewEventInfo.class);
                // An event without a type ends here with no callback, whatever its other fields
                // hold.
                if (info.getType() != null) {
                    Constants.WebOnEvent typeM = Constants.WebOnEvent.build(info.getType());
                    // build yields null for an unrecognised type, and switching on a null enum
                    // would throw NullPointerException, so this return guards the switch.
                    if (typeM == null) {
                        return;
                    }
                    // Enum values without a case below leave the switch with no callback.
                    switch (typeM) {
                        // 新房详情type
                        case LARGE_PICTURE_ACTION:// 大图页面
                            mListenner.onEventLargeImage(info);
                            break;
                        case NEW_HOUSE:// 新房、二手房、租房点到单个项目
                        case SECOND_HOUSE:
                        case RENTAL_HOUSE:
                            // These three listing types share one callback and receive the
                            // original JSON string rather than the parsed info.
                            mListenner.onEventLoadFirst(json);
                            break;
                        case BUILDING_DYNAMIC_ACTION:// 项目动态
                            mListenner.onEventBuildingDynamic(info);
                            break;
                        case NEW_APARTMENT_ACTION:// 新开楼盘
                            mListenner.onEventNewApartment(info);
                            break;
                        case BUILDING_PROJECT_ACTION:// 楼盘项目
                            mListenner.onEventBuildingProject(info);
                            break;
                        case SIMILAR_DISTRICT:// 周边楼盘
                            mListenner.onEventSimilarDistrict(info);
                            break;
                        case SIMILAR_AMOUNT:// 同价位楼盘
                            mListenner.onEventSimilarAmount(info);
                            break;
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void notifyIM_TitleType() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void notify_lookingHouse() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void notify_refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    @JavascriptInterface
    public void notifyIM_Msg(String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    @JavascriptInterface
    public void notify_result(String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    @JavascriptInterface
    public void pulldown(String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A pull-down reuses the large-image callback with a null event, so that callback
                // must accept null.
                mListenner.onEventLargeImage(null);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void pullup() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    @JavascriptInterface
    public void notifySend_Message(String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    @JavascriptInterface
    public void scrollTop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    @JavascriptInterface
    public void scrollBottom() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
