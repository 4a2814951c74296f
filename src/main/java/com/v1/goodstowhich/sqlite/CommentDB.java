package com.v1.goodstowhich.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The orders pushed to this courier, kept on the phone.
 */
public class CommentDB {
	private static CommentDB instance;
	private final MyApplication app;
	private final SQLiteOpenHelper helper;

	private CommentDB(MyApplication app) {
		this.app = app;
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
		if (instance == null || instance.app != MyApplication.getApp()) {
			instance = new CommentDB(MyApplication.getApp());
		}
		return instance;
	}

	public void deleteAll() {
		helper.getWritableDatabase().delete("comment", null, null);
	}
}
