/*
 * Stores, pages and updates push notices (PushInfo rows) for a user through an ORMLite DAO from
 * the shared DatabaseHelper. Write methods return a success flag, and queries return null on
 * SQLException. A transaction status can also be set on the first notice that matches a
 * transaction id.
 */
package com.quanoto.app.jinmanager.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.util.Constants;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoticeDao {
	private DatabaseHelper mHelper;
	private Dao<PushInfo, Integer> mNoticeDaoOpe;

	public NoticeDao(){
		try {
			mHelper = DatabaseHelper.getHelper();
			mNoticeDaoOpe = mHelper.getDao(PushInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * 功能描述:新增
	 * 
	 * @param item
	 * @return
	 */
	public boolean add(PushInfo item) {
		boolean flag = false;
		try {
			mNoticeDaoOpe.create(item);
			flag = true;
		} catch (SQLException e) { 
			e.printStackTrace();
			flag = false;
		}
		return flag; 
	}
	
	/**
	 * 
	 * 功能描述: 更新记录
	 *  
	 * @param item 
	 * @return
	 */
	public boolean update(PushInfo item){
		boolean flag = false;
		try {
			mNoticeDaoOpe.update(item);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/** 
	 * 
	 * 功能描述:添加数据
	 * 
	 * @param pushInfoList
	 * @return
	 */
	public boolean addAll(List<PushInfo> pushInfoList) {
		// The flag holds only the last item's outcome: for three items where the second create
		// fails and the third succeeds, the result is true. A null or empty list returns false.
		boolean flag = false;
		if (null != pushInfoList) {
			for (int i = 0; i < pushInfoList.size(); i++) {
				try {
					mNoticeDaoOpe.create(pushInfoList.get(i));
					flag = true;
				} catch (SQLException e) {
					e.printStackTrace();
					flag = false;
				}
			}
		}
		return flag;
	}
 
	/**
	 * 
	 * 功能描述:查询所有信息
	 * 
	 * @param userID
	 * @return
	 */
	public ArrayList<PushInfo> getALLPushInfo(String userID) {
		// Newest first by "Id", limited to rows whose userID equals the argument; stays null when
		// the query throws.
		ArrayList<PushInfo> PushInfoList =null;
		try { 
			PushInfoList = (ArrayList<PushInfo>) mNoticeDaoOpe.queryBuilder().orderBy("Id", false)
					.where().eq("userID", userID).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return PushInfoList; 
	}

	/**
	 * 
	 * 功能描述：查询推送消息 
	 * 
	 * @param keywords 查询关键字，可以为空
	 * @param offset 查询起始位置
	 * @param num  返回条目数
	 * @return ArrayList<PushInfo>  当前查询到的列表结果
	 */
	public ArrayList<PushInfo> queryPushInfo(String keywords, long offset, long num,String userID) {

		ArrayList<PushInfo> PushInfoList = null;
		try {
			// With keywords "abc", offset 10 and num 5, this skips the first 10 matches in
			// descending id order. It then returns up to 5 rows whose message contains "abc" and
			// whose userID matches.
			QueryBuilder<PushInfo, Integer> queryBuilder = mNoticeDaoOpe.queryBuilder();
			queryBuilder.offset(offset);
			queryBuilder.limit(num);
			queryBuilder.orderBy("id", false);
			Where<PushInfo, Integer> where = queryBuilder.where();

			// where.and() with no arguments joins the like clause before it to the eq clause after
			// it; without keywords only the userID condition remains.
			if (!TextUtils.isEmpty(keywords)) {
				where.like("message", "%"+keywords+"%");
				where.and(); 
			}
			
			where.eq("userID", userID); 
			PushInfoList = (ArrayList<PushInfo>) queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
 
		return PushInfoList;
	}
	
	public void updateTrancationStatus(String transactionId){
		try {

			List<PushInfo> retList = mNoticeDaoOpe.queryForEq("transactionId",
					transactionId);
			// Only the first row found for the transaction id is changed; with no match nothing is
			// written.
			if (null != retList && retList.size() > 0) {
				PushInfo entity = retList.get(0);
				entity.setBusinessStatus(Constants.TrascationStatus.NEW_LOOKING_LAUNCHING.toString());
				mNoticeDaoOpe.update(entity);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
