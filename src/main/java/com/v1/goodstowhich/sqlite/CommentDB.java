/*
 * Keeps rows of orderid, flag and nowtime in the comment table of comment.db through one
 * SQLiteOpenHelper. It offers deletion, an update of nowtime and queries by flag. Each query
 * copies its rows into new FirstPageData objects, so later changes to those objects do not reach
 * the table.
 */
package com.v1.goodstowhich.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.v1.goodstowhich.list.FirstPageData;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders pushed to this courier, kept on the phone.
 */
public class CommentDB {
	/**
	 * Shared through getInstance, and rebuilt whenever MyApplication.getApp returns a different
	 * object from the one it was built on.
	 */
	private static CommentDB instance;
	private final MyApplication app;
	private final SQLiteOpenHelper helper;

	private CommentDB(MyApplication app) {
		this.app = app;
		// Version 1; onCreate makes the table on first open, and orderid as primary key allows one
		// row per order.
		helper = new SQLiteOpenHelper(app, "comment.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE comment (orderid TEXT PRIMARY KEY, flag TEXT,"
						+ " nowtime TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized CommentDB getInstance() {
		// Synchronized so two threads cannot both build an instance at once.
		if (instance == null || instance.app != MyApplication.getApp()) {
			instance = new CommentDB(MyApplication.getApp());
		}
		return instance;
	}

	public void deleteAll() {
		helper.getWritableDatabase().delete("comment", null, null);
	}

	public void delete(String orderid) {
		helper.getWritableDatabase().delete("comment", "orderid=?", new String[] { orderid });
	}

	/** Sets the time ("yyyy-MM-dd HH:mm:ss") at which the order was taken. */
	public void update(String orderid, String nowtime) {
		ContentValues values = new ContentValues();
		values.put("nowtime", nowtime);
		// Changes only a row that already has this orderid; an unknown id updates nothing.
		helper.getWritableDatabase().update("comment", values, "orderid=?",
				new String[] { orderid });
	}

	/** The orders with this flag, in the order of the given column. */
	public List<FirstPageData> select_All(String flag, String orderBy) {
		return select(flag, orderBy);
	}

	/** The orders with this flag ("0" appointment, "1" real-time). */
	public List<FirstPageData> select_Yuyue(String flag) {
		return select(flag, null);
	}

	/**
	 * orderBy goes to the query as its ORDER BY clause, e.g. "nowtime" or "nowtime DESC"; null
	 * leaves SQLite's own order.
	 */
	private List<FirstPageData> select(String flag, String orderBy) {
		List<FirstPageData> list = new ArrayList<FirstPageData>();
		Cursor c = helper.getReadableDatabase().query("comment",
				new String[] { "orderid", "flag", "nowtime" }, "flag=?", new String[] { flag },
				null, null, orderBy);
		while (c.moveToNext()) {
			FirstPageData data = new FirstPageData();
			data.setOrderid(c.getString(0));
			data.setFlag(c.getString(1));
			data.setNowtime(c.getString(2));
			list.add(data);
		}
		// The cursor is closed only after every row has been copied out.
		c.close();
		return list;
	}
}
