/*
 * Chat screen built on the IM SDK's ChatActivity that adds a custom action bar and, for sessions
 * started from the web, a fixed two-button card at the top. updateWebMessageTopView looks up the
 * current session by busConfig's chat id, reads its extended content through ChatDataHelper, and
 * picks the second button from the housing type. onActivityResult switches the card to a
 * one-button layout when a launched screen returns RESULT_CANCELED.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.chat.ChatDataHelper;
import com.sdk.im.plugin.EventId;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.sdk.im.views.ChatActivity;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.message.CardTypeState;
import com.vido.service.BusinessManager;

public class JinManagerChatActivity extends ChatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.actionbar_title_message_detail));

        // This uses busConfig, which this class reads but never sets, so the call has to come
        // after super.onCreate.
        updateWebMessageTopView();

    }

    /**
     * 来自web端的消息在顶部显示操作卡片
     */
    private void updateWebMessageTopView() {
        String chatUuid = busConfig.getChatUuid();
        ChatSessionEntity entity = BusinessManager
                .getInst().getSingleChatSession(chatUuid);
        JsonFieldMF2 mf2 = ChatDataHelper.parseExtContent(entity);
        // The card appears only when the sender is "web" and the config is a JGJBusinessConfig.
        // The literal is on the left of equals, so a null sender simply skips the card.
        if("web".equals(mf2.getSenderFrom()) && busConfig instanceof JGJBusinessConfig){
            // "new" housing gets call plus filing buttons. Every other housing type, or none, gets
            // call plus take-to-see.
            if("new".equals(mf2.getHousingType())) {
                getChatHelper().updateTopFixConfirmCard(CardTypeState.TWO_BUTTON, getString(R.string.action_already_accept),
                        EventId.JSJ_CALL_CUSTOMER, getString(R.string.action_call),
                        EventId.JSJ_BB_CUSTOMER, getString(R.string.action_filing_customer));
            }else{
                getChatHelper().updateTopFixConfirmCard(CardTypeState.TWO_BUTTON, getString(R.string.action_already_accept),
                        EventId.JSJ_CALL_CUSTOMER, getString(R.string.action_call),
                        EventId.JGJ_DK_CUSTOMER, getString(R.string.action_take_to_see));
            }
        }
    }

    private void initTopView() {
        // All labels and event ids are null, so only the single-button layout itself is requested.
        getChatHelper().updateTopFixConfirmCard(CardTypeState.ONE_BUTTON,null,null,null,null,null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_CANCELED resets the card, and the reset happens before the superclass
        // processes the result.
        if(resultCode == Activity.RESULT_CANCELED){
            initTopView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
