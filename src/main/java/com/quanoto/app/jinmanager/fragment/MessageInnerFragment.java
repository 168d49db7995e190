/*
 * Lists the signed-in user's chat sessions in a pull-to-refresh list and opens a chat when a row
 * is tapped. Each tab shows either member sessions or sessions from all other roles, optionally
 * narrowed by a search key. initListDataForSearch reads a page of sessions from BusinessManager,
 * filters it by role and then by key, and either replaces or extends mMessages, the list the
 * adapter reads directly. onCreateView, onResume and the list's refresh and load-more callbacks
 * all feed that one method, so readCount carries paging state between calls. Tapping a row marks
 * its session read, picks a business config from the sender's role and hands the session to
 * ChatBusinessHelper.
 */
package com.quanoto.app.jinmanager.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.activity.JinManagerChatActivity;
import com.quanoto.app.jinmanager.activity.MainFragmentActivity;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.chat.ChatDataHelper;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.quanoto.lib.view.DragListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.sdk.im.plugin.QTBusinessConfig;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.vido.service.BusinessManager;

import java.util.ArrayList;
import java.util.List;

public class MessageInnerFragment extends InnerFragment implements ImageLoadingListener {

	private Context mContext;
	private MessageFragment.MessageType mCurrentType;
	private MainFragmentActivity mControler; 
	private ImageLoaderUtil imageloader;
	private MessageListViewAdapter mAdapter;
	/**
	 * Used as the isrefresh flag for the first load in onCreateView: false appends to mMessages,
	 * true replaces it.
	 */
	private boolean mIsRefresh = false;
	
	/**
	 * Pull-down reloads from the first session and pull-up appends the next page; both reuse the
	 * current query text.
	 */
	private DragListView.IXListViewListener mListListener = new DragListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			initListDataForSearch(mQueryText, true);
		}
		@Override
		public void onLoadMore() {
			initListDataForSearch(mQueryText, false);
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mMessages.size() >= position) {
				((TextView) view.findViewById(R.id.message_red_icon)).setVisibility(View.INVISIBLE);
				
				// The adapter's item is mMessages at this position, the same list object the
				// fragment fills.
				ChatSessionEntity entity = (ChatSessionEntity) parent.getAdapter().getItem(position);
				
				// The whole session is persisted with its read flag, so the red dot stays hidden
				// when rows are rebuilt from storage on the next refresh.
				entity.setReaded(true);
				BusinessManager.getInst().updateChatSessionAll(entity.getChatUuid(), entity);
				
				JsonFieldMF2 mf2 = ChatDataHelper.parseExtContent(entity);
				
				BusinessConfig businessConfig = null;
				// The sender role id from the ext content picks the config: MEMBER gets
				// JGJBusinessConfig and every other role gets QTBusinessConfig. Integer.valueOf
				// throws NumberFormatException if the id is not numeric.
				switch (Constants.RoleType.build(Integer.valueOf(mf2.getSenderRoleId()))) {
				case MEMBER:
					//用户
					businessConfig = new JGJBusinessConfig();
					break;
				default:
					//内部成员
					businessConfig = new QTBusinessConfig();
					break;
				}
				
				//初始化聊天
				ChatBusinessHelper.getInstance().init("JINGUANJIA_APP", mCallback, JinManagerChatActivity.class, JGJApplication.getApplication().getUserInfo(), JGJApplication.mCallback , businessConfig, null,null);
				
				//跳转至聊天页面
				ChatBusinessHelper.getInstance().chatFromList(entity);
			}
		}
	};
	
	/**
	 * Android needs a public no-argument constructor to re-create the fragment; onCreateView then
	 * takes type and query from the arguments.
	 */
	public MessageInnerFragment() {
	}

	/**
	 * query may be null or empty, which means no keyword filtering. Type and query are also kept in
	 * the arguments, which are all that a fragment the system re-creates after process death gets.
	 */
	public MessageInnerFragment(Context context, MessageFragment.MessageType type, MainFragmentActivity controler, String query) {
		mContext = context;
		mCurrentType = type;
		mControler = controler;
		mQueryText = query;
		setArguments(new Bundle());
		getArguments().putSerializable("type", type);
		getArguments().putString("query", query);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mCurrentType = (MessageFragment.MessageType) getArguments().getSerializable("type");
		mQueryText = getArguments().getString("query");
		imageloader = new ImageLoaderUtil(mCallback, Constants.HoldPlaceImageType.HP_CUSTOMER_PHOTO);
		mView = inflater.inflate(R.layout.viewpager_content, null);
		initview();

		// For a new fragment readCount is 0, so with mIsRefresh false this first load starts at
		// session 0 and appends to the list.
		initListDataForSearch(mQueryText,mIsRefresh);

		return mView;
	}
	
	private void initview() {
		mContentList = (DragListView) mView.findViewById(R.id.content_list);
		// The adapter holds mMessages itself rather than a copy, so later loads only change that
		// list and call notifyDataSetChanged.
		mAdapter = new MessageListViewAdapter(mMessages);
		mContentList.setAdapter(mAdapter);
		mContentList.setXListViewListener(mListListener);
		mContentList.setOnItemClickListener(mOnItemClickListener);
		mContentList.setPullLoadEnable(true);
	}
	/**
	 * Takes effect only for the load in the next onCreateView.
	 */
	public void setIsRefresh(boolean isrefresh){
		mIsRefresh = isrefresh;
	}
	private int startIndex = 0;
	//每次加载的会话数
	private int count = 50;
	// Sessions read so far, counted before the role and key filters drop any.
	private int readCount = 0;
	@Override
	public void initListDataForSearch(String key , boolean isrefresh){
		// Refresh starts at index 0. Load-more starts past the sessions already read, not the rows
		// shown: with 50 sessions read, the next query starts at 50 even if fewer rows are listed.
		startIndex = 0;
		if(!isrefresh){
			startIndex = readCount;
		}
		String goldenId =JGJApplication.getApplication().getUserInfo().getUserId();
		// init runs before every read with the current mCallback.
		BusinessManager.getInst().init(mCallback);
		List<ChatSessionEntity > mSessionEntity = BusinessManager.getInst().getAllChatSession(goldenId,startIndex,count);
		// Example: a load-more from 50 that returns 20 sessions sets readCount to 70; a refresh
		// that returns 50 resets it to 50.
		readCount = startIndex + mSessionEntity.size();
		// The role filter runs first, so the key search only scans sessions that belong to this
		// tab.
		List<ChatSessionEntity > filterEntities = filterChatSessions(mSessionEntity);
		List<ChatSessionEntity> resultEntitis = new ArrayList<ChatSessionEntity>();
		// A null or empty key skips the message query entirely.
		if (!TextUtils.isEmpty(key)) {
			resultEntitis = filterChatSessionsWithKey(key, filterEntities);
		} else {
			resultEntitis = filterEntities;
		}
		// The new contents are built in a separate list because load-more must copy the old rows
		// before mMessages is cleared. Clearing and refilling the same list object keeps the
		// adapter's reference valid.
		List<ChatSessionEntity> orinaList = new ArrayList<ChatSessionEntity>();
		if(isrefresh){
			mContentList.setPullRefreshEnable(true);
			orinaList.addAll(resultEntitis);
			mMessages.clear();
		}else{
			orinaList.addAll(mMessages);
			orinaList.addAll(resultEntitis);
			mMessages.clear();
		}
		mMessages.addAll(orinaList);
		mAdapter.notifyDataSetChanged();
		// Stops whichever indicator the caller started, matching the refresh or load-more path.
		if(isrefresh){
			mContentList.stopRefresh();
		}else{
			mContentList.stopLoadMore();
		}
	}
	
	/**
	 * Keeps only sessions with non-empty message content whose role type passes
	 * AndroidHelper.isInteger. CLIENT_MESSAGE keeps role MEMBER and INTERNAL_MESSAGE keeps every
	 * other role; any other type returns an empty list.
	 */
	private List<ChatSessionEntity> filterChatSessions(List<ChatSessionEntity> sessions) {
		List<ChatSessionEntity> entitis = new ArrayList<ChatSessionEntity>();
		switch (mCurrentType) {
		case CLIENT_MESSAGE:
			for (ChatSessionEntity entity : sessions) {
				if (!TextUtils.isEmpty(entity.getMessageContent()) && AndroidHelper.isInteger(entity.getRoleType())) {
					int type = Integer.valueOf(entity.getRoleType());
					Constants.RoleType roleType = Constants.RoleType.build(type);
					if (roleType == Constants.RoleType.MEMBER) {
						entitis.add(entity);
					}
				}
				
			}
			break;
		case INTERNAL_MESSAGE:
			for (ChatSessionEntity entity : sessions) {
				if (!TextUtils.isEmpty(entity.getMessageContent())&& AndroidHelper.isInteger(entity.getRoleType())) {
					int type = Integer.valueOf(entity.getRoleType());
					Constants.RoleType roleType = Constants.RoleType.build(type);
					if (roleType != Constants.RoleType.MEMBER) {
						entitis.add(entity);
					}
				}
			}
			break;
		default:
			break;
		}
		return entitis;
	}

	/**
	 * A session matches when its ext content contains the key, or when a message returned by
	 * queryMessages for the key has the same chat uuid. A session is added once, however many of
	 * its messages match.
	 */
	private List<ChatSessionEntity> filterChatSessionsWithKey(String key, List<ChatSessionEntity> sessions) {
		List<ChatSessionEntity> filterEntities = new ArrayList<ChatSessionEntity>();
		// queryMessages runs once per call, not once per session. A null result leaves only the
		// ext-content match.
		List<MessageEntity> mMessageEntity = BusinessManager.getInst().queryMessages(JGJApplication.getApplication().getUserInfo().getUserId(), new String[]{key});
		for (ChatSessionEntity sessionEntity : sessions) {
			// Null ext content skips the substring test and falls through to the message match.
			if (sessionEntity.getExtContent() != null && sessionEntity.getExtContent().contains(key)) {
				filterEntities.add(sessionEntity);

			} else {
				if (mMessageEntity != null) {
					for (MessageEntity messageEntity : mMessageEntity) {
						if (sessionEntity.getChatUuid().equals(messageEntity.getChatUuid())) {
							filterEntities.add(sessionEntity);
							break;
						}
					}
				}
			}

		}
		return filterEntities;
	}
	/**
	 * Reads the fragment's mMessages by reference, so its count and items always follow the latest
	 * load; getItemId is just the position.
	 */
	public class MessageListViewAdapter extends BaseAdapter {

		private List<ChatSessionEntity> mMessages;

		private MessageListViewAdapter(List<ChatSessionEntity> messages) {
			this.mMessages = messages;
		}

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatSessionEntity entity = mMessages.get(position);
			JsonFieldMF2 extContent = ChatDataHelper.parseExtContent(entity);
			// The sender role is parsed before binding because it decides the title suffix.
			Constants.RoleType roleType = Constants.RoleType.build(Integer.valueOf(extContent.getSenderRoleId()));
			ViewHolder holder = new ViewHolder();
			// A holder is filled only for a newly inflated row; a recycled view brings its holder
			// back through its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_message_list_cell, null);
				holder.mMessagePhoto = (ImageView) convertView.findViewById(R.id.message_photo);
				holder.mMessageRedIcon = (TextView) convertView.findViewById(R.id.message_red_icon);
				holder.mMessageTitle = (TextView) convertView.findViewById(R.id.message_title);
				holder.mMessageTitle.getPaint().setFakeBoldText(true);
				holder.mMessageTime = (TextView) convertView.findViewById(R.id.message_time);
				holder.mMessageContent = (TextView) convertView.findViewById(R.id.message_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (extContent != null) {
				// The sender header URL is appended to a fixed image base path. Load callbacks go
				// to this fragment.
				imageloader.loadImageOnImageView("http://image2.cdn.example/v1/tfs/" + extContent.getSenderHeaderURL(), holder.mMessagePhoto, MessageInnerFragment.this);

				// Title rules: no sender name shows the unnamed string, and AGENT or
				// PROJECT_MANAGER get their role string appended. Otherwise a non-empty sender
				// role is added in parentheses, so name "A" with role "B" shows "A(B)", and with
				// no role just "A".
				String name = "";
				if (TextUtils.isEmpty(extContent.getSenderName())) {
					name = getString(R.string.customer_unname);
				} else {

					if (roleType == Constants.RoleType.AGENT) {
						name = extContent.getSenderName() + getString(R.string.customer_role_agent);
					} else if (roleType == Constants.RoleType.PROJECT_MANAGER) {
						name = extContent.getSenderName() + getString(R.string.customer_role_project_manager);
					} else if (!TextUtils.isEmpty(extContent.getSenderRole())) {
						name = extContent.getSenderName() + '(' + extContent.getSenderRole() + ')';
					} else {
						name = extContent.getSenderName();
					}

				}

				holder.mMessageTitle.setText(name);
			}
			// sendTime is parsed as a long timestamp, turned into a date and formatted for
			// display.
			holder.mMessageTime.setText(AndroidHelper.changeMessageTimeToShow(AndroidHelper.getDateFromTimestamp(Long.valueOf(extContent.getSendTime()))));
			holder.mMessageContent.setText(entity.getMessageContent());

			// The red dot is set both ways, so a recycled row does not keep the previous session's
			// state.
			if (entity.isReaded()) {
				holder.mMessageRedIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.mMessageRedIcon.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Holds one row's views. getInstance lazily creates and then returns one shared instance.
	 */
	public static class ViewHolder {
		private static ViewHolder instance;

		private ImageView mMessagePhoto;
		private TextView mMessageRedIcon;
		private TextView mMessageTitle;
		private TextView mMessageTime;
		private TextView mMessageContent;

		private ViewHolder() {

		}

		public static ViewHolder getInstance() {
			if (instance == null) {
				instance = new ViewHolder();
			}
			return instance;
		}
	}

	/**
	 * All four image loading callbacks do nothing.
	 */
	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Every resume reloads from the first session and replaces the list, which also resets
		// readCount to the size of that first page.
		initListDataForSearch(mQueryText,true);
		super.onResume();
	}
	
	
}
