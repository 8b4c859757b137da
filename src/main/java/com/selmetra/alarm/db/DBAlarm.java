/*
 * Opens alarms.db at version 7 and creates its single alarm table from the column definitions kept
 * in TBAlarm.
 */
package com.selmetra.alarm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAlarm extends SQLiteOpenHelper {

	private static final String DB_NAME = "alarms.db";
	private static final int DB_VERSION = 7;

	public DBAlarm(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TBAlarm.TB_NAME
				+ TBAlarm.TABLE_DEFINE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any rise in version drops and recreates the table, so every stored alarm is lost on
		// upgrade.
		if (oldVersion < newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TBAlarm.TB_NAME);
			onCreate(db);
		}
	}

	private void defaultInsert(SQLiteDatabase db) {
		String insertMe = "INSERT INTO " + TBAlarm.TB_NAME
				+ TBAlarm.TABLE_INSERT_ALL;
		db.execSQL(insertMe + " VALUES(0, '0:0:0:0:0:0:0:0:0:0', 1, 0, 1, '', '');");
		db.execSQL(insertMe + " VALUES(0, '0:0:0:0:0:0:0:0:0:0', 1, 0, 1, '', '');");
	}

}
