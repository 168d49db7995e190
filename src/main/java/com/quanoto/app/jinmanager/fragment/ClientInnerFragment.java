/*
 * Shows a paged list of the signed-in user's customers for one customer type, either house
 * customers or EBP orders, and opens the matching detail, call, chat or transaction action from
 * each row. Type and query come from the fragment arguments in onCreateView, which also fixes
 * mListType, so every later step reads one of two lists: mCustomerInfos or mEBPOrderInfos.
 * onResume, pull-to-refresh, onActivityResult and the TrascationHelper callbacks all reload from
 * index 0; pull-up moves startIndex one page forward. Each server callback appends to the chosen
 * list and notifies ClientListViewAdapter, which builds every row afresh from that list.
 */
package com.quanoto.app.jinmanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.activity.JinManagerChatActivity;
import com.quanoto.app.jinmanager.activity.MainFragmentActivity;
import com.quanoto.app.jinmanager.activity.NewHouseClientDetailsActivity;
import com.quanoto.app.jinmanager.activity.RentalClientDetailsActivity;
import com.quanoto.app.jinmanager.activity.SecondHandClientDetailActivity;
import com.quanoto.app.jinmanager.dao.NoticeDao;
import com.quanoto.app.jinmanager.util.TrascationHelper;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.bean.CustomerTel;
import com.quanoto.lib.bean.EBPOrderInfo;
import com.quanoto.lib.bean.LogJsons;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.bean.Transcations;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.server.CustomersInfoClient;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.DialogHelper;
import com.quanoto.lib.view.CustomProgressDialog;
import com.quanoto.lib.view.DragListView;
import com.sdk.im.plugin.JGJBusinessConfig;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表
 *
 */
public class ClientInnerFragment extends InnerFragment implements TrascationHelper.OnTrascationListenner {

    /**
     * Literal text that can appear as an entry of a customer's comma-separated purchase intention;
     * getMessage drops entries equal to it.
     */
    private static final String NULL_CODE = "null";

    public static final String QRCODE_TAG = "qrcode";
    public static final int REQUEST_FOR_ADD_FILING_BUILDING = 3;

    /**
     * Asked for the search state in doSetList; onCreateView resets it from mCallback, so it is set
     * even when the no-argument constructor was used.
     */
    private MainFragmentActivity mControler;
    private ClientListViewAdapter mAdapter;
    private CustomProgressDialog progressDialog;

    /**
     * Pull-down reloads the first page and pull-up fetches the next one, both with the query kept
     * from the arguments.
     */
    private DragListView.IXListViewListener mListListener = new DragListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            getCustomersInformation(mQueryText, true);
        }

        @Override
        public void onLoadMore() {
            getCustomersInformation(mQueryText, false);
        }
    };

    /**
     * Opens the detail screen for the tapped customer, passing the CustomerInfo under the
     * "customerInfo" extra.
     */
    private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (mCustomerInfos.size() >= position) {
                Intent intent = new Intent();
                CustomerInfo info = (CustomerInfo) parent.getAdapter()
                        .getItem(position);
                intent.putExtra("customerInfo", info);
                // The detail activity depends on the customer type: new house, second-hand house
                // or rental each have their own screen.
                switch (mCurrentType) {
                    case NEW_HOUSE:
                        intent.setClass(mCallback,
                                NewHouseClientDetailsActivity.class);
                        break;
                    case SECONDHAND_HOUSE:
                        intent.setClass(mCallback,
                                SecondHandClientDetailActivity.class);
                        break;
                    case RENTAL_HOUSE:
                        intent.setClass(mCallback,
                                RentalClientDetailsActivity.class);
                        break;
                }
                // Started through the hosting activity with request code 0.
                getActivity().startActivityForResult(intent, 0);
            }
        }
    };
    /**
     * Created in onCreateView with this fragment as listener; row buttons hand their transaction
     * actions to it, and it reports back through onTrascation, onTakeToSee or onFailed.
     */
    private TrascationHelper mTrascationHelper;
    /**
     * Offset of the page being requested; reset by refresh, moved by load-more and stepped back
     * when a load-more returns null.
     */
    private int startIndex = 0;
    /**
     * Page size sent with every request.
     */
    private int count = 20;

    /**
     * No-argument constructor used when the system re-creates the fragment; state then comes only
     * from the arguments read in onCreateView.
     */
    public ClientInnerFragment() {
    }

    /**
     * The type decides both the list kind and the detail screen. The query is the search key used
     * for every reload. Type and query are also kept in the arguments, which are all that a
     * fragment the system re-creates after process death gets.
     */
    public ClientInnerFragment(Constants.CustomerType type, MainFragmentActivity controler,
                               String query) {
        mCurrentType = type;
        mControler = controler;
        mQueryText = query;
        setArguments(new Bundle());
        getArguments().putSerializable("type", type);
        getArguments().putString("query", query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reading type and query back from the arguments makes both constructors end in the same
        // state.
        mCurrentType = (Constants.CustomerType) getArguments().getSerializable("type");
        mQueryText = getArguments().getString("query");
        // Assumes the host activity is a MainFragmentActivity; any other host makes this cast
        // throw ClassCastException.
        mControler = (MainFragmentActivity) mCallback;

        // Only the three house types use the customer list; every other type, such as the
        // home-improvement kinds mapped in getOrderType, uses the EBP order list.
        if (mCurrentType == Constants.CustomerType.NEW_HOUSE || mCurrentType == Constants.CustomerType.SECONDHAND_HOUSE
                || mCurrentType == Constants.CustomerType.RENTAL_HOUSE) {
            mListType = ListType.HOUSE_TYPE;
        } else {
            mListType = ListType.EBP_TYPE;
        }

        // Must exist before onResume, because getCustomersInformation shows it on every load.
        progressDialog = new CustomProgressDialog(mCallback);
        mInflater = inflater;
        mView = mInflater.inflate(R.layout.viewpager_content, null);
        // Built before initview so the transaction buttons in rows always have a helper to call.
        mTrascationHelper = new TrascationHelper(mCallback, mCurrentType, this);
        initview();
        return mView;
    }

    @Override
    public void onResume() {
        // Reloading on every resume brings back changes made on the detail or chat screens; the
        // list restarts at page 0 each time.
        getCustomersInformation(mQueryText, true);
        super.onResume();
    }

    /**
     * Wires the list to the adapter and to both listeners, with load-more enabled from the start.
     */
    private void initview() {
        mContentList = (DragListView) mView.findViewById(R.id.content_list);
        mAdapter = new ClientListViewAdapter();
        mContentList.setAdapter(mAdapter);
        mContentList.setXListViewListener(mListListener);
        mContentList.setOnItemClickListener(mListener);
        mContentList.setPullLoadEnable(true);
    }

    @Override
    public void getCustomersInformation(String key, final boolean isrefresh) {
        // The dialog is dismissed in the server callback of getCustomerList, whether the result is
        // a list or null.
        progressDialog.show();
        if (!isrefresh) {
            // Refresh always restarts at 0; load-more moves startIndex forward by one page before
            // the request goes out, and back if the request fails. Example: with count 20, a
            // refresh asks for 0..19, and two load-mores then ask for 20..39 and 40..59.
            startIndex = startIndex + count;
        } else {
            startIndex = 0;
        }
        getCustomerList(key, isrefresh);
    }

    /**
     * Sends the request for the page at startIndex with the logged-in user's id. House lists are
     * queried by customer type and key; EBP lists are queried by the order code from getOrderType,
     * with key placed after the paging values.
     */
    private void getCustomerList(String key, final boolean isrefresh) {
        CustomersInfoClient client = new CustomersInfoClient(mCallback);
        String goldenId = JGJApplication.getApplication().getUserInfo().getUserId();
        if (mListType == ListType.HOUSE_TYPE) {
            client.getGoldenHouseKeeperCustomersList(goldenId, mCurrentType, key, startIndex, count, new CustomersInfoClient.OnLoadCustomerListCallBack() {
                @Override
                public void onLoad(List<CustomerInfo> customers) {
                    // A null result leaves the list untouched and steps a load-more's startIndex
                    // back, so the next load-more asks for the same page again. The progress dialog
                    // and the pull indicator are still stopped.
                    if (customers != null) {
                        doSetList(isrefresh, customers, null);
                    } else if (!isrefresh) {
                        startIndex = startIndex - count;
                    }
                    // The pull indicator is stopped here on every result; on success doSetList has
                    // already stopped it once.
                    progressDialog.dismiss();
                    if (isrefresh)
                        mContentList.stopRefresh();
                    else
                        mContentList.stopLoadMore();
                }
            });
        } else {
            /** EBP */
            client.getEBPOrderInfoList(goldenId, getOrderType(), startIndex, count, key, new CustomersInfoClient.OnEBPOrderInfoCallBack() {
                @Override
                public void onLoad(List<EBPOrderInfo> ebpList) {
                    if (ebpList != null) {
                        doSetList(isrefresh, null, ebpList);
                    } else if (!isrefresh) {
                        // Same rollback as for house lists: a failed load-more keeps the offset of
                        // the last page that was loaded.
                        startIndex = startIndex - count;
                    }
                    progressDialog.dismiss();
                    if (isrefresh)
                        mContentList.stopRefresh();
                    else
                        mContentList.stopLoadMore();
                }
            });
        }
    }

    /**
     * A refresh clears the chosen list before appending, and a load-more only appends. Example: a
     * refresh returning 20 items and then a load-more returning 5 leaves 25 rows. The argument for
     * the list type not in use is null and is never read.
     */
    private void doSetList(boolean isrefresh, List<CustomerInfo> customers, List<EBPOrderInfo> ebpOrderInfos) {
        if (mListType == ListType.HOUSE_TYPE) {
            if (isrefresh) {
                // Pull-to-refresh is turned back on after each refreshed page.
                mContentList.setPullRefreshEnable(true);
                mCustomerInfos.clear();
            }
            // customers is never null here, because getCustomerList calls this method only with a
            // non-null list.
            mCustomerInfos.addAll(customers);

            mAdapter.notifyDataSetChanged();

            // 判断是否是搜索的情况，如果是搜索返回结果为空
            if (mControler.getSearchState() && 0 == mCustomerInfos.size()) {
                Toast.makeText(mCallback, R.string.search_no_result,
                        Toast.LENGTH_SHORT).show();
            }
            if (isrefresh) {
                mContentList.stopRefresh();
            } else {
                mContentList.stopLoadMore();
            }
        } else {
            /** EBP */
            if (isrefresh) {
                mContentList.setPullRefreshEnable(true);
                mEBPOrderInfos.clear();
            }
            mEBPOrderInfos.addAll(ebpOrderInfos);
            mAdapter.notifyDataSetChanged();
            if (isrefresh) {
                mContentList.stopRefresh();
            } else {
                mContentList.stopLoadMore();
            }
        }
    }


    /**
     * Shows the row's transaction button with the given label and style. It is made non-focusable
     * so that tapping the rest of the row still reaches the list's item-click listener. A label of
     * 0 keeps the text already on the button. Clickable buttons get the button shape and colour;
     * others get a transparent background with grey text.
     */
    private void resetTrascationButton(ViewHolder holder, boolean clickable, int string) {
        holder.trascationBtn.setVisibility(View.VISIBLE);
        holder.trascationBtn.setFocusable(false);
        if (string != 0)
            holder.trascationBtn.setText(getResources().getString(string));

        if (clickable) {
            holder.trascationBtn.setBackgroundResource(R.drawable.bg_trascation_button_shape);
            holder.trascationBtn.setTextColor(getResources().getColor(R.color.trascation_button_text));
        } else {
            holder.trascationBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
            holder.trascationBtn.setTextColor(getResources().getColor(R.color.grey));
        }
        holder.trascationBtn.setClickable(clickable);
    }

    /**
     * Chooses which of the two lists the loading code and the adapter use; it is set once in
     * onCreateView from the customer type.
     */
    protected enum ListType {
        HOUSE_TYPE, EBP_TYPE
    }

    /**
     * Any result, whatever its code or data, reloads the first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getCustomersInformation(mQueryText, true);

    }

    /**
     * Only the first number of the customer is used; null comes back when there are no numbers.
     */
    private String getTel(List<CustomerTel> tels) {
        if (tels != null && tels.size() != 0) {
            CustomerTel tel = tels.get(0);
            return tel.getPhone();
        }
        return null;
    }

    /**
     * A finished transaction action reloads the first page so the row shows its new status and
     * button.
     */
    @Override
    public void onTrascation(String info) {
        getCustomersInformation(mQueryText, true);
    }

    /**
     * Marks each stored push notice of the current user that carries this transaction id, then
     * reloads the list. Notices without a transaction id are skipped.
     */
    @Override
    public void onTakeToSee(String trascationId) {
        NoticeDao dao = new NoticeDao();
        List<PushInfo> pushInfo = dao.getALLPushInfo(JGJApplication.getApplication().getUserInfo().getUserId());
        for (PushInfo info : pushInfo) {
            if (info.getTransactionId() != null) {
                if (info.getTransactionId().equals(trascationId)) {
                    dao.updateTrancationStatus(trascationId);
                }
            }
        }
        getCustomersInformation(mQueryText, true);
    }

    /**
     * A failed transaction action leaves the list as it is.
     */
    @Override
    public void onFailed() {
        /** do nothing */
    }

    /**
     * Holds the views of one row. House rows fill name, phoneNumber, messagetv, callButton,
     * chatButton and trascationBtn; EBP rows fill name, phoneNumber, callButton, yuyueContent,
     * detailAddr and remark.
     */
    public class ViewHolder {
        private TextView name;
        private TextView phoneNumber;
        private TextView messagetv;
        private ImageButton callButton;
        private ImageButton chatButton;
        private Button trascationBtn;
        private TextView yuyueContent;
        private TextView detailAddr;
        private TextView remark;
    }

    /**
     * Serves whichever list mListType selects, so getCount, getItem and getView always read the
     * same list.
     */
    public class ClientListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListType == ListType.HOUSE_TYPE ? mCustomerInfos.size() : mEBPOrderInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mListType == ListType.HOUSE_TYPE ? mCustomerInfos.get(position) : mEBPOrderInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Inflates a new row on each call and never uses convertView; the holder is filled and
         * read in the same call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (mListType == ListType.HOUSE_TYPE) {
                final CustomerInfo clientData = mCustomerInfos.get(position);
                holder = new ViewHolder();
                view = mInflater.inflate(
                        R.layout.item_client_message_list_cell, null);
                holder.name = (TextView) view
                        .findViewById(R.id.client_cell_tv_name);
                holder.phoneNumber = (TextView) view
                        .findViewById(R.id.clent_cell_tv_phone_number);
                holder.chatButton = (ImageButton) view
                        .findViewById(R.id.client_cell_imgbtn_send_message);
                holder.chatButton.setFocusable(false);
                holder.callButton = (ImageButton) view
                        .findViewById(R.id.client_cell_imgbtn_call);
                holder.callButton.setFocusable(false);
                holder.messagetv = (TextView) view
                        .findViewById(R.id.client_cell_tv_message);
                holder.trascationBtn = (Button) view.findViewById(R.id.btn_client_cell_trascation);
                // Customers whose source is "web" get no chat button; INVISIBLE keeps its space in
                // the row.
                if ("web".equals(clientData.getSource())) {
                    holder.chatButton.setVisibility(View.INVISIBLE);
                }

                holder.name.setText(clientData.getCustomerName());

                // The number is shown only when the first number passes isMobile, which protects
                // changePhoneNumber from short strings; otherwise the field keeps the text from
                // the layout.
                if (AndroidHelper.isMobile(getTel(clientData.getCustomerTels())))
                    holder.phoneNumber.setText(changePhoneNumber(getTel(clientData.getCustomerTels())));

                /**
                 * 拨打电话
                 */
                holder.callButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogHelper.showCallPhoneDialog(mCallback,
                                clientData.getCustomerTels());
                    }
                });
                holder.messagetv.setText(getMessage(clientData));
                // The transaction button and the chat listener are set only when the first
                // transaction has a non-empty status; otherwise the button keeps its layout state
                // and chat does nothing.
                if (clientData.getTranscations() != null
                        && clientData.getTranscations().size() != 0) {
                    Transcations trascations = clientData.getTranscations().get(0);
                    String status = trascations.getStatus();
                    String transcationId = trascations.getTranscationId();

                    if (!TextUtils.isEmpty(status)) {
                        String housingName = null;
                        if (trascations.getLogJson() != null && trascations.getLogJson().size() > 0)
                            housingName = trascations.getLogJson().get(0).getTitle();
                        initTrascationButton(holder,
                                status, transcationId, clientData.getCustomerId(),
                                trascations.getBuildingHousingId(), housingName);
                        /**
                         * 聊天 --> 一单一聊
                         */
                        holder.chatButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Looks up the first transaction's house by its id and type; the
                                // chat helper is set up with that house info and the chat opens
                                // only when the lookup returns a result.
                                if (null != clientData.getTranscations()) {
                                    String housingId = clientData
                                            .getTranscations().get(0)
                                            .getBuildingHousingId();
                                    String houseType = clientData
                                            .getTranscations().get(0).getType();
                                    HouseInfoClient client = new HouseInfoClient(mCallback);
                                    // The house type for the lookup comes from the transaction's
                                    // type string, not from the fragment's customer type.
                                    final Constants.HouseType type = Constants.HouseType.build(houseType);
                                    client.getHouseSimpleInfo(housingId, type, new HouseInfoClient.OnLoadHouseInfoCallBack() {
                                        @Override
                                        public void onLoad(Serializable result) {
                                            if (result != null) {
                                                Log.i("log-jinmamanger", result.toString());
                                                JGJBusinessConfig businessConfig = new JGJBusinessConfig();
                                                ChatBusinessHelper.getInstance().init("JINGUANJIA_APP", mCallback, JinManagerChatActivity.class, JGJApplication.getApplication().getUserInfo(), JGJApplication.mCallback, businessConfig, result, type);
                                                ChatBusinessHelper.getInstance().chatWithCustomer(clientData);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            } else {
                /** EBP */
                final EBPOrderInfo ebpOrderInfo = mEBPOrderInfos.get(position);
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_customer_list_ebp_order, null);
                holder.name = (TextView) view
                        .findViewById(R.id.client_cell_tv_name);
                holder.phoneNumber = (TextView) view
                        .findViewById(R.id.clent_cell_tv_phone_number);
                holder.callButton = (ImageButton) view
                        .findViewById(R.id.client_cell_imgbtn_call);
                holder.callButton.setFocusable(false);
                holder.yuyueContent = (TextView) view.findViewById(R.id.client_cell_tv_yuyue_content);
                holder.detailAddr = (TextView) view.findViewById(R.id.client_cell_tv_detail_addr);
                holder.remark = (TextView) view.findViewById(R.id.client_cell_tv_remark);

                holder.name.setText(ebpOrderInfo.getUserName());

                if (AndroidHelper.isMobile(ebpOrderInfo.getUserTel())) {
                    holder.phoneNumber.setText(changePhoneNumber(ebpOrderInfo.getUserTel()));
                }

                // Each format string takes one value: order content, user address and comment.
                holder.yuyueContent.setText(String.format(mCallback.getString(R.string.customer_list_yuyue_content), ebpOrderInfo.getOrderContent()));
                holder.detailAddr.setText(String.format(mCallback.getString(R.string.customer_list_detail_addr), ebpOrderInfo.getUserAddress()));
                holder.remark.setText(String.format(mCallback.getString(R.string.customer_list_remark), ebpOrderInfo.getComment()));

				/**
                 * 拨打电话
				 */
                holder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls the order's number directly, while house rows open a dialog built
                        // from all of the customer's numbers.
                        AndroidHelper.callTo(mCallback, ebpOrderInfo.getUserTel());
                    }
                });

            }
            return view;
        }

        /**
         * Builds the first line as "·", the intention label and ":", followed by the purchase
         * intention with "null" entries removed, then appends the latest log lines. Example:
         * "a,null,b" splits into a, null and b, adds "a,b," and drops the trailing comma to give
         * "a,b". When every entry is "null", nothing is added after ":". The purchase intention
         * must not be null, because contains is called on it.
         */
        private String getMessage(CustomerInfo clientData) {
            StringBuffer bf = new StringBuffer();
            bf.append("·");
            bf.append(getResources().getString(R.string.add_customer_paying_intent));
            bf.append(":");
            String purchaseIntention = clientData.getPurchaseIntention();
            if (purchaseIntention.contains(NULL_CODE)) {
                String[] ss = purchaseIntention.split(",");
                for (String s : ss) {
                    if (!s.equals(NULL_CODE)) {
                        bf.append(s);
                        bf.append(",");
                    }
                }
                if (bf.charAt(bf.length() - 1) == ',') {
                    bf.deleteCharAt(bf.length() - 1);
                }
            } else {
                bf.append(purchaseIntention);
            }
            if (clientData.getTranscations() != null
                    && !clientData.getTranscations().isEmpty()) {
                Transcations transcations = clientData.getTranscations().get(0);
                bf.append(getClientMessage(transcations));
            }

            return bf.toString();
        }

        /**
         * Returns up to the last two log entries, each on its own line as "·MM-dd HH:mm status".
         * Example: with 5 entries, the entries at indexes 3 and 4 are used, in that order. Time
         * must be a numeric string of epoch milliseconds and status a numeric code, or parsing
         * throws NumberFormatException. An empty or null log gives "".
         */
        private String getClientMessage(Transcations transcations) {
            StringBuffer bf = new StringBuffer();
            if (transcations.getLogJson() != null
                    && !transcations.getLogJson().isEmpty()) {
                List<LogJsons> list = new ArrayList<>();
                if (transcations.getLogJson().size() >= 2) {
                    list.add(transcations.getLogJson().get(transcations.getLogJson().size() - 2));
                    list.add(transcations.getLogJson().get(transcations.getLogJson().size() - 1));
                } else {
                    list.add(transcations.getLogJson().get(transcations.getLogJson().size() - 1));
                }
                for (LogJsons logJson : list) {
                    bf.append("\n");
                    bf.append("·");

                    long timestamp = Long.valueOf(logJson.getTime());
                    java.sql.Timestamp ts = new java.sql.Timestamp(timestamp);
                    // The date is formatted in the device's default time zone and locale.
                    DateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                    String tsstr = sdf.format(ts);
                    bf.append(tsstr);
                    bf.append(" ");

                    // The numeric status code is turned into display text through AndroidHelper.
                    String trascationStatus = AndroidHelper.getTrascationStatusWithCode(mCallback, Integer.valueOf(logJson.getStatus()));
                    bf.append(trascationStatus);
                }
                return bf.toString();
            } else {
                return "";
            }
        }

        /**
         * Splits the number 3-4-4, so "12345678901" becomes "123-4567-8901". It needs at least 11
         * characters or substring throws, and characters after the eleventh are dropped.
         */
        private String changePhoneNumber(String phoneNumber) {
            StringBuffer bf = new StringBuffer();
            bf.append(phoneNumber.substring(0, 3));
            bf.append("-");
            bf.append(phoneNumber.substring(3, 7));
            bf.append("-");
            bf.append(phoneNumber.substring(7, 11));
            return bf.toString();
        }

        /**
         * Sets the click listener first, then decides the label, style and visibility from the
         * status code. A non-numeric or empty status hides the button. Statuses not in the switch
         * keep the button as the layout shows it, although the tag is still set.
         */
        private void initTrascationButton(ViewHolder holder, final String status, final String transcationId,
                                          final String customerId, final String housingId, final String housingName) {
            holder.trascationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read from the button's tag at click time, and it is set just
                    // below from the same code that chose the label.
                    Constants.TrascationStatus tag = (Constants.TrascationStatus) v.getTag();
                    mTrascationHelper.trascation(tag, transcationId, customerId, housingId, housingName);
                }
            });
            if (!TextUtils.isEmpty(status) && AndroidHelper.isInteger(status)) {
                Constants.TrascationStatus stat = Constants.TrascationStatus.build(Integer.valueOf(status));
                holder.trascationBtn.setTag(stat);
                switch (stat) {
                    case NEW_RESERVATION:
                    case NEW_UNSUBSCRIBE:
                        resetTrascationButton(holder, true, R.string.button_house_information_filling);
                        break;
                    case FILING_NO_BUILDING:
                        // For FILING_NO_BUILDING the label depends on the list type: new houses
                        // show the filing label, while second-hand and rental show the reserving
                        // label.
                        if (mCurrentType == Constants.CustomerType.NEW_HOUSE) {
                            resetTrascationButton(holder, true, R.string.button_house_information_filling);
                        } else if (mCurrentType == Constants.CustomerType.SECONDHAND_HOUSE
                                || mCurrentType == Constants.CustomerType.RENTAL_HOUSE) {
                            resetTrascationButton(holder, true, R.string.button_house_information_reserving);
                        }
                        break;
                    case NEW_FILING_IN:
                    case NEW_FILING_ACCEPT:
                        resetTrascationButton(holder, true, R.string.button_house_information_looking);
                        break;
                    // From here to NEW_ENDING each new-house status gets a fixed label with the
                    // button disabled, so these rows only show progress.
                    case NEW_FILING_REFUSE:
                        resetTrascationButton(holder, false, R.string.button_house_information_no);
                        break;
                    case NEW_LOOKING_LAUNCHING:
                        resetTrascationButton(holder, false, R.string.button_house_information_launched);
                        break;
                    case NEW_LOOKING_ACCEPT:
                        resetTrascationButton(holder, false, R.string.button_house_information_ok);
                        break;
                    case NEW_LOOKING_VISITED:
                        resetTrascationButton(holder, false, R.string.button_house_information_visited);
                        break;
                    case NEW_PAYING:
                        resetTrascationButton(holder, false, R.string.button_house_information_payed);
                        break;
                    case NEW_SIGNING:
                        resetTrascationButton(holder, false, R.string.button_house_information_signed);
                        break;
                    case NEW_ENDING:
                        resetTrascationButton(holder, false, R.string.button_house_information_end);
                        break;
                    // From here on, the second-hand and rental statuses keep the button clickable,
                    // except signing, which removes it.
                    case USED_RESERVATION_ACCEPT:
                    case RENTAL_RESERVATION_ACCEPT:
                        resetTrascationButton(holder, true, R.string.button_house_information_looking);
                        break;
                    case USED_RESERVATION_REFUSE:
                    case RENTAL_RESERVATION2_REFUSE:
                        resetTrascationButton(holder, true, R.string.button_house_information_no);
                        break;
                    case USED_LOOKING_LAUNCHING:
                    case RENTAL_LOOKING_LAUNCHING:
                        resetTrascationButton(holder, true, R.string.button_house_information_visiting);
                        break;
                    case USED_LOOKING_VISITED:
                        resetTrascationButton(holder, true, R.string.button_house_information_determined);
                        break;
                    case USED_DETERMINEDING:
                    case RENTAL_LOOKING_VISITED:
                        resetTrascationButton(holder, true, R.string.button_house_information_signing);
                        break;
                    case USED_DETERMINEDING_UNSUBSCRIBE:
                        resetTrascationButton(holder, true, R.string.button_house_information_determined);
                        break;
                    case USED_SIGNING:
                    case RENTAL_SIGNING:
                        // GONE also frees the button's space in the row.
                        holder.trascationBtn.setVisibility(View.GONE);
                        break;
                }
            } else {
                holder.trascationBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the four EBP customer types to the order codes "1" to "4" sent to the server; any other
     * type gives null.
     */
    private String getOrderType() {
        return mCurrentType == Constants.CustomerType.HOME_IMPROVEMENT ? "1" :
                mCurrentType == Constants.CustomerType.FURNITURE ? "2" :
                        mCurrentType == Constants.CustomerType.APPLIANCES ? "3" :
                                mCurrentType == Constants.CustomerType.HOUSE_KEEPING ? "4" : null;
    }

}
