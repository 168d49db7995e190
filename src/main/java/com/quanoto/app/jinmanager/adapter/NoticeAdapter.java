/*
 * Renders push notifications as list rows with a title, time and message, plus two optional
 * actions. The take-to-see button shows only when the business status equals NEW_FILING_ACCEPT.
 * Pressing it asks the server to start a viewing for the notification's transaction, and on
 * success it may push a notice to the project manager before telling the listener. The call button
 * shows only for customer-allocation notifications and dials the customer's phone. Rows are
 * recycled through a holder kept in the view tag.
 */
package com.quanoto.app.jinmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.bean.ChatLookingInfo;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.server.TransactionClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class NoticeAdapter extends BaseAdapter {

	/**
	 * Read directly by reference; the caller owns it and must call notifyDataSetChanged after
	 * changing it.
	 */
	private List<PushInfo> mPushList;

	private LayoutInflater mInflater;

	public static int count = 0;

	private Context mContext;

	/**
	 * Receives the transaction id once the server has accepted the viewing request.
	 */
	private OnTakeToSeeListenner mListenner;

	public NoticeAdapter(Context context, List<PushInfo> pushList, OnTakeToSeeListenner takeToSeeListenner) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mPushList = pushList;
		mListenner = takeToSeeListenner;
	}

	public interface OnTakeToSeeListenner {
		public void onTakeToSee(String transactionId);
	}

	@Override
	public int getCount() {
		return mPushList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPushList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final PushInfo item = mPushList.get(position);
		// This new holder is filled only for a freshly inflated row; for a recycled row it is
		// replaced by the one stored in the tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notify_list_cell, null);

			viewHolder.typeTextView = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.msgTextView = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.takeToSeeBtn = (Button) convertView.findViewById(R.id.btn_take_to_see);
			viewHolder.callBtn = (ImageButton) convertView.findViewById(R.id.notice_cell_imgbtn_call);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.typeTextView.setText(item.getTitle());
		viewHolder.dateTextView.setText(item.getPushTime());
		viewHolder.msgTextView.setText(item.getMessage());

		viewHolder.takeToSeeBtn
				.setText(mContext.getResources().getString(R.string.button_house_information_looking));

		// Listeners are set again on every bind, because a recycled button would otherwise still
		// act on the item it showed before.
		viewHolder.takeToSeeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TransactionClient transactionClient = new TransactionClient(mContext);
				transactionClient.looking(item.getTransactionId(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// A null body is reported through the internal-error response code.
						if (null == response) {
							Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
						} else {
							ChatLookingInfo looking = JsonParserUtil.getJson(response.toString(),
									ChatLookingInfo.class);
							// The server's code string is parsed as an integer and mapped to a
							// ResponseCode before branching.
							Constants.ResponseCode condition = Constants.ResponseCode.build(Integer
									.valueOf(looking.getCode()));
							if (condition == Constants.ResponseCode.RESPONSE_OK) {
								// The manager notice is sent only when the response names a
								// project manager; the listener is called whenever the code is OK.
								if (null != looking.getProjectManagerID()) {
									CloudPushHandler cloudPushHandler = new CloudPushHandler();
									cloudPushHandler.sendlaunchSeeHouseNotification(mContext, JGJApplication
											.getApplication().getUserInfo().getUserId(), mContext
											.getString(R.string.quanoto_name), looking.getProjectManagerID());
								}

								mListenner.onTakeToSee(item.getTransactionId());
							} else {
								// A too-soon result shows a short toast with the response's time
								// formatted into the message; every other code is handled by its
								// own ResponseCode.
								if (condition == Constants.ResponseCode.HC_CUSTOM_ERROR_TIME_SHORT) {
									Toast.makeText(
											mContext,
											String.format(
													mContext.getString(R.string.looking_disable),
													looking.getTime()), Toast.LENGTH_SHORT).show();
								} else {
									condition.getResponseCode(mContext);
								}
							}
						}
					}
				});
			}
		});

		viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidHelper.callTo(mContext, item.getCustomerTel());
			}
		});

		// Visibility is set in every branch so a recycled row never keeps the previous item's
		// button state; a null status hides the button.
		if (item.getBusinessStatus() != null) {
			if (item.getBusinessStatus().equals(Constants.TrascationStatus.NEW_FILING_ACCEPT.toString())) {
				viewHolder.takeToSeeBtn.setVisibility(View.VISIBLE);
			} else {
				viewHolder.takeToSeeBtn.setVisibility(View.GONE);
			}
		} else {
			viewHolder.takeToSeeBtn.setVisibility(View.GONE);
		}

		// Example: a customer-allocate notification shows the call button, and any other
		// notification type hides it.
		if (item.getNotificationType() == PushInfo.NOTIFICATION_TYPE_CUSTOMALLOCATE) {
			viewHolder.callBtn.setVisibility(View.VISIBLE);
		} else {
			viewHolder.callBtn.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView typeTextView;
		TextView dateTextView;
		TextView msgTextView;
		Button takeToSeeBtn;
		ImageButton callBtn;
	}

}
