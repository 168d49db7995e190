/*
 * Moves a client transaction forward one step. The step depends on the status passed to trascation
 * and on the customer type given to the constructor. Depending on the status, trascation calls
 * TransactionClient directly, shows a confirm dialog that sends the request on click, opens the
 * signing form, or starts the building-binding activity. Server replies arrive through the
 * callback fields and anonymous handlers, which close the shared progress dialog and report to the
 * OnTrascationListenner. Each trascation call overwrites mHousingId, mHousingName and
 * mCurrentStatus, which pushToAgent reads later when it picks and addresses the agent
 * notification.
 */
package com.quanoto.app.jinmanager.util;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.activity.BaoHousesActivity;
import com.quanoto.app.jinmanager.activity.TypeInOrderDetailSecActivity;
import com.quanoto.app.jinmanager.fragment.ClientInnerFragment;
import com.quanoto.lib.bean.ChatLookingInfo;
import com.quanoto.lib.bean.PublishersData;
import com.quanoto.lib.bean.SignAndCreateOrderInfo;
import com.quanoto.lib.server.TransactionClient;
import com.quanoto.lib.server.TransactionClient.OnCreateOrderCallBack;
import com.quanoto.lib.server.TransactionClient.OnReportScheduleCallBack;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.server.UserClient.OnLoadPublisherCallBack;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.Constants.CustomerType;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.Constants.TrascationStatus;
import com.quanoto.lib.util.DialogHelper;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.view.CustomProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class TrascationHelper {

    /**
     * Shown at the start of trascation, then dismissed either by the branch that opens a dialog or
     * activity, or by the server callback once the reply arrives.
     */
    private CustomProgressDialog mProgressDialog;

    private Activity mActivity;

    private CustomerType mCustomerType;

    private String mHousingId;

    private String mHousingName;

    private LayoutInflater mInflater;

    private OnTrascationListenner mListenner;

    private TransactionClient mClient;

    /**
     * Status of the most recent trascation call. pushToAgent switches on it only when the owner
     * lookup answers, so a newer call made in between changes which notification is sent.
     */
    private Constants.TrascationStatus mCurrentStatus;

    /**
     * Every dialog, toast, intent and client created here is bound to this activity, so the helper
     * must only be used while that activity is alive.
     */
    public TrascationHelper(Activity context, CustomerType customerType, OnTrascationListenner listenner) {
        mActivity = context;
        mCustomerType = customerType;
        mListenner = listenner;
        mClient = new TransactionClient(mActivity);
        mInflater = mActivity.getLayoutInflater();
        mProgressDialog = new CustomProgressDialog(context);
    }

    /**
     * trascationId is passed to every server call, while userId is used only by the
     * building-binding branch. Statuses without a case leave nothing to do.
     */
    public void trascation(final TrascationStatus status, final String trascationId, String userId, String housingId, String housingName) {
        mProgressDialog.show();
        mHousingId = housingId;
        mHousingName = housingName;
        mCurrentStatus = status;
        switch (mCurrentStatus) {
            // This empty case falls through, so NEW_RESERVATION and NEW_UNSUBSCRIBE both send
            // filing and are answered by onReportScheduleCallBack.
            case NEW_RESERVATION:
                // 填单
            case NEW_UNSUBSCRIBE:
                // 填单
                mClient.filing(trascationId, onReportScheduleCallBack);
                break;
            case FILING_NO_BUILDING:
                // 房源没有绑定 进入首次填单
                processAddFilingBuilding(userId, trascationId);
                break;
            case NEW_RESEND_RESERVATION_NUMBER:
                // 重新发送预约成交号码
                mClient.reSendReservationNumber(trascationId, onResendCallBack);
                break;
            // These four statuses all start a looking request. Its reply either reports null to
            // the listener or calls onTakeToSee and then notifies someone.
            case NEW_FILING_IN:
            case NEW_FILING_ACCEPT:
            case RENTAL_RESERVATION_ACCEPT:
            case USED_RESERVATION_ACCEPT:
                // 带看发起
                mClient.looking(trascationId, new JsonHttpResponseHandler() {

                    // The JSON failure variant forwards to the String variant below, so both
                    // failure paths close the spinner and report null.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // No answer or an error status: the spinner closes and the listener gets
                        // onTrascation(null), as for a rejected request.
                        mProgressDialog.dismiss();
                        ResponseCode.HC_ON_FAILURE.getResponseCode(mActivity);
                        mListenner.onTrascation(null);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        mProgressDialog.dismiss();
                        if (response == null) {
                            ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mActivity);
                            mListenner.onTrascation(null);
                        } else {
                            ChatLookingInfo info = JsonParserUtil.getJson(response.toString(), ChatLookingInfo.class);
                            // The reply's code string is turned into a ResponseCode. Anything
                            // other than RESPONSE_OK is handled as a rejection and ends with
                            // onTrascation(null).
                            ResponseCode code = ResponseCode.build(Integer.valueOf(info.getCode()));
                            if (code != ResponseCode.RESPONSE_OK) {
                                // When the code is HC_CUSTOM_ERROR_TIME_SHORT, the user sees the
                                // looking_disable text with the reply's time filled in. Other
                                // codes are left to the code's own getResponseCode handling.
                                if (code == ResponseCode.HC_CUSTOM_ERROR_TIME_SHORT) {
                                    Toast.makeText(mActivity, String.format(mActivity.getString(R.string.looking_disable), info.getTime()),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    code.getResponseCode(mActivity);
                                }
                                mListenner.onTrascation(null);
                            } else {
                                // click look success
                                mListenner.onTakeToSee(trascationId);
                                // New-house customers notify the project manager, and only when
                                // the reply names one. Every other type goes to pushToAgent, which
                                // itself returns at once for NEW_HOUSE_APARTMENT, so that type
                                // sends nothing here.
                                if (mCustomerType == CustomerType.NEW_HOUSE) {
                                    if (info.getProjectManagerID() != null) {
                                        CloudPushHandler handler = new CloudPushHandler();
                                        handler.sendlaunchSeeHouseNotification(mActivity, JGJApplication.getApplication().getUserInfo()
                                                .getUserId(), mHousingName, info.getProjectManagerID());
                                    }
                                } else {
                                    pushToAgent();
                                }
                            }
                        }
                    }
                });
                break;
            // Second-hand and rental looking in progress needs the user to confirm the visit
            // before anything is sent.
            case USED_LOOKING_LAUNCHING:
            case RENTAL_LOOKING_LAUNCHING:
                processVisiteConfirm(trascationId);
                break;
            // A visited second-hand looking, or an unsubscribed deposit, moves on to deposit
            // confirmation.
            case USED_LOOKING_VISITED:
            case USED_DETERMINEDING_UNSUBSCRIBE:
                processDetermined(trascationId);
                break;
            // A second-hand deposit or a visited rental moves on to the signing form.
            case USED_DETERMINEDING:
            case RENTAL_LOOKING_VISITED:
                processSigning(trascationId);
                break;
            default:
                break;
        }
    }

    /**
     * The spinner closes first because no request goes out until the user confirms. The click
     * sends the visit confirmation, whose reply goes to onReportUsedOrRentalHouse.
     */
    private void processVisiteConfirm(final String trascationId) {
        mProgressDialog.dismiss();
        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 到访确认
                mClient.visitConfirmGoldenHouseKeeper(trascationId, onReportUsedOrRentalHouse);
                mDialog.dismiss();
            }
        };
        mDialog = DialogHelper.show(mActivity, mActivity.getString(R.string.trascation_visit_confirm), onClickListener);
    }

    /**
     * No server call is made here. The result comes back to the hosting activity under
     * REQUEST_FOR_ADD_FILING_BUILDING with the customer id, the customer type string and the
     * transaction id as extras.
     */
    private void processAddFilingBuilding(String userId, String trascationId) {
        mProgressDialog.dismiss();
        String transcationType = mCustomerType.getType();
        Intent intent = new Intent(mActivity, BaoHousesActivity.class);
        intent.putExtra("customerId", userId);
        intent.putExtra("customerType", transcationType);
        intent.putExtra("trascationId", trascationId);
        // The request code must match the check in the activity's onActivityResult.
        mActivity.startActivityForResult(intent, ClientInnerFragment.REQUEST_FOR_ADD_FILING_BUILDING);
    }

    /**
     * Holds the latest confirm dialog so that its click listener can close it.
     * processVisiteConfirm and processDetermined share this field and each overwrites it.
     */
    private Dialog mDialog;

    /**
     * Works like processVisiteConfirm, but the confirmed request is the deposit call. Its reply
     * also goes to onReportUsedOrRentalHouse.
     */
    private void processDetermined(final String trascationId) {
        mProgressDialog.dismiss();
        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 确认定金
                mClient.determined(trascationId, onReportUsedOrRentalHouse);
                mDialog.dismiss();
            }
        };
        mDialog = DialogHelper.show(mActivity, mActivity.getString(R.string.trascation_determined_confirm), onClickListener);
    }

    /**
     * Builds the signing form from dialog_signing with the invoice box unchecked. The order is
     * only created when the total price and commission fields are both non-empty. Because Builder
     * buttons close the dialog on click, a toast for an empty field appears after the form is
     * already gone.
     */
    private void processSigning(final String transcationId) {
        mProgressDialog.dismiss();
        View view = mInflater.inflate(R.layout.dialog_signing, null);
        final EditText totleMoney = (EditText) view.findViewById(R.id.edit_text_totle_money);
        final EditText realMoney = (EditText) view.findViewById(R.id.edit_text_commission);
        final EditText remark = (EditText) view.findViewById(R.id.editText_remark);
        final EditText name = (EditText) view.findViewById(R.id.name);
        final CheckBox check = (CheckBox) view.findViewById(R.id.check_invoicing);
        check.setChecked(false);
        Builder builder = new Builder(mActivity);
        builder.setView(view);
        builder.setPositiveButton(R.string.dialog_sign_ok, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SignAndCreateOrderInfo info = new SignAndCreateOrderInfo();
                String totleMoneyString = totleMoney.getText().toString();
                String realMoneyString = realMoney.getText().toString();
                String remarkString = remark.getText().toString();
                String nameString = name.getText().toString();
                boolean checkBoolean = check.isChecked();

                if (TextUtils.isEmpty(totleMoneyString)) {
                    Toast.makeText(mActivity, R.string.sign_totle_money_null, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(realMoneyString)) {
                    Toast.makeText(mActivity, R.string.sign_get_money_null, Toast.LENGTH_SHORT).show();
                } else {
                    info.setTranscationId(transcationId);
                    info.setPrice(totleMoneyString);
                    info.setPaidCommission(realMoneyString);
                    info.setRemark(remarkString);
                    // A checked invoice box is sent as "0" and an unchecked one as "1". For
                    // example, ticking the box gives setIsInvoice("0").
                    info.setIsInvoice(checkBoolean ? "0" : "1");
                    info.setInvoiceHead(nameString);
                    mClient.createOrder(info, new OnCreateOrderCallBack() {

                        @Override
                        public void onCreateSuccess(String orderNumber) {
                            // A non-null order number means success. The agent is then notified
                            // and the order detail screen opens with the number as the "qrcode"
                            // extra; the listener is not called on this path. A null number calls
                            // onFailed.
                            if (orderNumber != null) {
                                pushToAgent();
                                Intent intent = new Intent(mActivity, TypeInOrderDetailSecActivity.class);
                                intent.putExtra("qrcode", orderNumber);
                                mActivity.startActivity(intent);
                            } else {
                                mListenner.onFailed();
                            }
                        }
                    });
                }
            }
        });

        // Cancel only closes the form, and no request is sent.
        builder.setNegativeButton(R.string.dialog_sign_cancel, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Handles the filing reply. A non-null customer id goes to onTrascation, and null goes to
     * onFailed.
     */
    private OnReportScheduleCallBack onReportScheduleCallBack = new OnReportScheduleCallBack() {

        @Override
        public void onReport(String customerId) {
            mProgressDialog.dismiss();
            if (customerId != null) {
                mListenner.onTrascation(customerId);
            } else {
                mListenner.onFailed();
            }
        }

    };

    /**
     * The resend reply only closes the spinner, and the listener is told nothing either way.
     */
    private OnReportScheduleCallBack onResendCallBack = new OnReportScheduleCallBack() {

        @Override
        public void onReport(String customerId) {
            mProgressDialog.dismiss();
        }

    };

    /**
     * Shared by the visit-confirm and deposit replies. On success it notifies the agent before
     * calling onTrascation. A null result only closes the spinner and leaves the listener
     * uncalled.
     */
    private OnReportScheduleCallBack onReportUsedOrRentalHouse = new OnReportScheduleCallBack() {

        @Override
        public void onReport(String customerId) {
            mProgressDialog.dismiss();
            if (customerId != null) {
                // 通知经纪人
                pushToAgent();
                mListenner.onTrascation(customerId);
            }
        }
    };

    /**
     * Does nothing for new-house types. Otherwise it looks up the publisher of mHousingId and
     * sends only when the role id is an integer that maps to AGENT and the publisher id is
     * present. The notification is chosen from mCurrentStatus. For example, USED_LOOKING_LAUNCHING
     * sends the visited notification, while a status not listed below, such as NEW_FILING_IN,
     * sends nothing.
     */
    private void pushToAgent() {
        if (mCustomerType == CustomerType.NEW_HOUSE || mCustomerType == CustomerType.NEW_HOUSE_APARTMENT) {
            return;
        }
        UserClient client = new UserClient(mActivity);
        client.getHouseOwnerId(mHousingId, new OnLoadPublisherCallBack() {

            @Override
            public void onCallBack(PublishersData publishersData) {
                if (publishersData != null && AndroidHelper.isInteger(publishersData.getPublisherRoleId()) && Constants.RoleType.build(Integer.valueOf(publishersData.getPublisherRoleId())) == Constants.RoleType.AGENT && publishersData.getPublisherId() != null) {
                    Log.i("log-jinmanager", "push to agent . id = " + publishersData.getPublisherId());
                    CloudPushHandler handler = new CloudPushHandler();
                    switch (mCurrentStatus) {
                        case RENTAL_RESERVATION_ACCEPT:
                        case USED_RESERVATION_ACCEPT:
                            handler.sendlaunchSeeHouseNotificationToAgent(mActivity, JGJApplication.getApplication().getUserInfo()
                                    .getUserId(), mHousingName, publishersData.getPublisherId());
                            break;

                        case RENTAL_LOOKING_LAUNCHING:
                        case USED_LOOKING_LAUNCHING:
                            handler.sendVisitedNotification(mActivity, JGJApplication.getApplication().getUserInfo().getUserId(),
                                    mHousingName, publishersData.getPublisherId());
                            break;
                        case USED_DETERMINEDING_UNSUBSCRIBE:
                        case USED_LOOKING_VISITED:
                            handler.sendDeterminedNotification(mActivity, JGJApplication.getApplication().getUserInfo().getUserId(),
                                    mHousingName, publishersData.getPublisherId());
                            break;
                        case RENTAL_LOOKING_VISITED:
                        case USED_DETERMINEDING:
                            handler.sendSignedNotification(mActivity, JGJApplication.getApplication().getUserInfo().getUserId(),
                                    mHousingName, publishersData.getPublisherId());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Receives the outcome of each trascation step. The methods run on the paths shown in the
     * callbacks above.
     */
    public interface OnTrascationListenner {
        /**
         * Gets the customer id from a successful filing, visit confirmation or deposit reply, or
         * null when a looking request fails or is rejected.
         */
        public void onTrascation(String customerId);

        /**
         * Called with the transaction id once the server accepts a looking request, before any
         * notification is sent.
         */
        public void onTakeToSee(String transactionId);

        /**
         * Called when filing or order creation returns no result.
         */
        public void onFailed();
    }
}
