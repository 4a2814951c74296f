/*
 * Keeps looked-up numbers in the history table of history.db, one row per sn because of its UNIQUE
 * column, with an autoincrement id that orders them. Callers can test whether an sn is stored, add
 * a record, list records newest first, remove one by sn or clear them all.
 */
package com.v1.goodstowhich.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.v1.goodstowhich.list.HistoricalRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking numbers looked up before, with their courier.
 */
public class HistoryDB {
	private static HistoryDB instance;
	private final MyApplication app;
	private final SQLiteOpenHelper helper;

	private HistoryDB(MyApplication app) {
		this.app = app;
		helper = new SQLiteOpenHelper(app, "history.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// UNIQUE on sn makes a second insert of the same number fail;
				// SQLiteDatabase.insert returns -1 instead of throwing, so the old row stays, and
				// callers test select_By_Sn first.
				db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " sn TEXT UNIQUE, comtype TEXT, comname TEXT, comimage TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized HistoryDB getInstance() {
		// Rebuilt whenever MyApplication.getApp returns a different object from the one this
		// instance was built on.
		if (instance == null || instance.app != MyApplication.getApp()) {
			instance = new HistoryDB(MyApplication.getApp());
		}
		return instance;
	}

	/** True when the number is not stored yet. */
	public boolean select_By_Sn(String sn) {
		Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT id FROM history WHERE sn = ?", new String[] { sn });
		// moveToFirst is false on an empty result, so absent is true exactly when no row has this
		// sn.
		boolean absent = !c.moveToFirst();
		c.close();
		return absent;
	}

	public void insert(HistoricalRecords record) {
		ContentValues values = new ContentValues();
		values.put("sn", record.getSn());
		values.put("comtype", record.getComtype());
		values.put("comname", record.getComName());
		values.put("comimage", record.getComimage());
		helper.getWritableDatabase().insert("history", null, values);
	}

	public List<HistoricalRecords> select() {
		List<HistoricalRecords> list = new ArrayList<HistoricalRecords>();
		Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT id, sn, comtype, comname, comimage FROM history ORDER BY id DESC", null);
		while (c.moveToNext()) {
			list.add(new HistoricalRecords(c.getInt(0), c.getString(1), c.getString(2),
					c.getString(3), c.getString(4)));
		}
		c.close();
		return list;
	}

	/** True when the number was stored. */
	public boolean delete(String sn) {
		// delete returns the count of removed rows; since sn is unique, that count is 0 or 1.
		return helper.getWritableDatabase().delete("history", "sn = ?", new String[] { sn }) > 0;
	}

	public void deleteAll() {
		// Removing rows keeps the AUTOINCREMENT counter, so rows added later still sort after ones
		// added before.
		helper.getWritableDatabase().delete("history", null, null);
	}
}
