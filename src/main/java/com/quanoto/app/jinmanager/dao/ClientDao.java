/*
 * Stores and reads chat message entities through an ORMLite DAO taken from the shared
 * DatabaseHelper singleton. Each method catches SQLException, prints it, and reports failure
 * through its return value instead of throwing it.
 */
package com.quanoto.app.jinmanager.dao;

import com.j256.ormlite.dao.Dao;
import com.quanoto.lib.dao.ClientMessageEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClientDao {
	private DatabaseHelper mHelper;
	private Dao<ClientMessageEntity, Integer> mClientDaoOpe;


	/**
	 * The helper and the DAO both come from DatabaseHelper.getHelper, so every ClientDao works
	 * against the same database; a failure here is only printed.
	 */
	public ClientDao(){
		try {
			mHelper = DatabaseHelper.getHelper();
			mClientDaoOpe = mHelper.getDao(ClientMessageEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 功能描述:新增
	 * 
	 * @param msg
	 * @return
	 */
	public boolean add(ClientMessageEntity msg) {
		boolean flag = false;
		try {
			mClientDaoOpe.create(msg);
			flag = true;
		} catch (SQLException e) { 
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	public boolean update(ClientMessageEntity msg){
		boolean flag = false;
		try {
			mClientDaoOpe.update(msg);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 功能描述:查询聊天消息
	 * @return
	 */
	public List<ClientMessageEntity> loadMessages(){
		// Stays the empty list when the query throws, so callers get an empty result rather than
		// null.
		List<ClientMessageEntity> ret = new ArrayList<ClientMessageEntity>();
		try {
			//  最新的在前
	        ret = mClientDaoOpe.queryBuilder().orderBy("timetamp", false).query();
	        
		} catch (SQLException e) {
			e.printStackTrace();
		}
		 
		return ret;
	}
}
