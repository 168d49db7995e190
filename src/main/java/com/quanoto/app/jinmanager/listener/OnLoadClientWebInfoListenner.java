package com.quanoto.app.jinmanager.listener;

/**
 * Actions from the client web page: open a chat, open a transaction, refresh or page on.
 */
public interface OnLoadClientWebInfoListenner {
    void onChat(String ChatUuid,String sendRoleUuid,String housing);
    void onTrascation(String TransactionId,String address,String mobile,String userId);
    void refresh();
    void loadMore();

}
