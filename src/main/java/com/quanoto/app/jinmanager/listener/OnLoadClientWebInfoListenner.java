/*
 * Callbacks for client page actions: open a chat, handle a transaction, refresh and load more.
 */
package com.quanoto.app.jinmanager.listener;

public interface OnLoadClientWebInfoListenner {
    void onChat(String customerId,String buildingHousingId,String type);
    void onTrascation(String trascationId,String status,String housingid,String housingName);
    void refresh();
    void loadMore();

}
