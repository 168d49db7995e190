/*
 * Opens the one SQLite database used by the DAO classes. On first creation it makes the chat
 * message and push notice tables, and on a version change it rebuilds the chat message table. DAOs
 * come through getHelper and getDao, and getDao also records each DAO in a static map that close
 * empties.
 */
package com.quanoto.app.jinmanager.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.dao.ClientMessageEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "client.db";
    private static DatabaseHelper mInstance;
    private static DatabaseHelper instance;
    private static Map<String, Dao> daoMap = new HashMap<String, Dao>();// 具体某个表中的实体类对应的Dao对象集合
    private static LinkedHashSet<Class> tClass = new LinkedHashSet<Class>();

	/**
	 * Private so that instances come only from getHelper; the schema version is 1, and raising it
	 * is what triggers onUpgrade.
	 */
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource){
		try {
			TableUtils.createTable(connectionSource, ClientMessageEntity.class);
			TableUtils.createTable(connectionSource, PushInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// Only the ClientMessageEntity table is dropped and created anew here, and PushInfo is
			// left untouched. The true argument tells TableUtils to ignore drop errors.
			TableUtils.dropTable(connectionSource, ClientMessageEntity.class, true);
			TableUtils.createTable(connectionSource, ClientMessageEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    /**
     * JGJApplication.mAppContext must be set before the first call; later calls return the same
     * instance. The method is already synchronized, so the inner block takes a lock the caller
     * already holds.
     */
    public static synchronized DatabaseHelper getHelper() {
        Context context = JGJApplication.mAppContext;
        if (mInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (mInstance == null)
                    mInstance = new DatabaseHelper(context);
            }
        }
        return mInstance;
    }

    /**
     * When daoMap.containsKey(clazz) is false, it asks OrmLiteSqliteOpenHelper for the DAO of
     * clazz and records it in daoMap under the class name.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
    public Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        if (!daoMap.containsKey(clazz)) {
            dao = super.getDao(clazz);
            daoMap.put(clazz.getName(), dao);
        }
        return dao;
    }

    @SuppressWarnings("rawtypes")
	@Override
	public void close() {
        super.close();
        for (Iterator<Map.Entry<String, Dao>> it = daoMap.entrySet().iterator(); it.hasNext();) {
            it.next();
            it.remove();
        }
    }
}
