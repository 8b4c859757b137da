/*
 * Exposes the alarm table through a content provider under authority com.selmetra.db. It accepts
 * two URI forms: the whole table (alarm) and a single row (alarm/<number>). Each call matches the
 * URI to one of two codes and opens the database through the DBAlarm helper created in onCreate.
 * It then works on the table name, adding an _id restriction for single rows. Writes call
 * notifyChange on a URI and queries register their cursor on the URI they were given, so cursors
 * from query can learn of changes made through this provider.
 */
package com.selmetra.alarm.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class AlarmProvider extends ContentProvider {

	public static final String URI_AUTHOR = "com.selmetra.db";

	private final static int CODE_ALARM_DIR = 1;
	private final static int CODE_ALARM_ITEMS = 2;

	/**
	 * Codes 1 and 2 map the two path patterns; any other URI yields NO_MATCH, and every method
	 * then throws.
	 */
	private final static UriMatcher MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(URI_AUTHOR, TBAlarm.MATCH_DIR, CODE_ALARM_DIR);
		MATCHER.addURI(URI_AUTHOR, TBAlarm.MATCH_ITEMS, CODE_ALARM_ITEMS);
	}

	private DBAlarm mdbAlarm;

	public AlarmProvider() {
		super();
	}

	@Override
	public boolean onCreate() {
		mdbAlarm = new DBAlarm(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		switch (match) {
		case CODE_ALARM_DIR:
			sqb.setTables(TBAlarm.TB_NAME);
			break;
		case CODE_ALARM_ITEMS:
			sqb.setTables(TBAlarm.TB_NAME);
			sqb.appendWhere(TBAlarm.Columns._ID + "=");
			sqb.appendWhere(uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknow uri:" + uri);
		}

		SQLiteDatabase db = mdbAlarm.getReadableDatabase();
		Cursor cur = sqb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		// Registering the URI lets observers of it requery when a later write notifies that URI.
		if (cur != null) {
			cur.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cur;
	}

	@Override
	public String getType(Uri uri) {
		int match = MATCHER.match(uri);
		String type = null;
		switch (match) {
		case CODE_ALARM_DIR:
			type = TBAlarm.VDN_DIR;
			break;
		case CODE_ALARM_ITEMS:
			type = TBAlarm.VDN_ITEMS;
			break;
		default:
			throw new IllegalArgumentException("Unknow uri:" + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) != CODE_ALARM_DIR)
			throw new IllegalArgumentException("Unknow uri:" + uri);
		ContentValues vs = new ContentValues(values);
		SQLiteDatabase db = mdbAlarm.getWritableDatabase();
		// LABEL is the null-column hack, so an empty values set still inserts a row with _label
		// NULL. insert returns -1 on failure, hence the check below.
		long rowId = db.insert(TBAlarm.TB_NAME, TBAlarm.Columns.LABEL, vs);
		if (rowId < 0)
			throw new SQLException("Failed to insert row into " + uri);

		Uri newUri = ContentUris.withAppendedId(TBAlarm.CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		int match = MATCHER.match(uri);
		SQLiteDatabase db = mdbAlarm.getReadableDatabase();
		int count = 0;
		
		switch (match) {
		case CODE_ALARM_DIR:
			// A null where deletes every row of the table.
			count = db.delete(TBAlarm.TB_NAME, where, args);
			break;
		case CODE_ALARM_ITEMS:
			String id = uri.getPathSegments().get(1);
			// rejects a non-numeric id
			Long.parseLong(id);
			String sid = TBAlarm.Columns._ID + "=" + id;
			// The caller's where is bracketed so an OR inside it cannot reach other rows: id 5
			// with where "enabled=1" becomes "_id=5 AND (enabled=1)".
			String where1 = TextUtils.isEmpty(where)?(sid):(sid + " AND (" + where + ")");
			count = db.delete(TBAlarm.TB_NAME, where1, args);
			break;
		default:
			throw new IllegalArgumentException("Unknow uri:" + uri);
		}
		
		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int match = MATCHER.match(uri);
		SQLiteDatabase db = mdbAlarm.getWritableDatabase();
		int count = 0;
		switch (match) {
		case CODE_ALARM_ITEMS:
			String id = uri.getPathSegments().get(1);
			// Only the id restricts the update: selection and selectionArgs are not applied.
			// Long.parseLong throws NumberFormatException for a non-numeric id.
			long _id = Long.parseLong(id);
			String sid = TBAlarm.Columns._ID + "=" + _id;
			count = db.update(TBAlarm.TB_NAME, values, sid, null);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		return count;
	}
	
	/**
	 * Builds the same id-plus-where condition as the single-row branch of delete, for any table
	 * tbs. The id comes from path segment 1, and no change is notified.
	 */
	static int deleteAt(SQLiteDatabase db, String tbs, Uri uri,String where, String[] args){
		String id = uri.getPathSegments().get(1);
		String sid = TBAlarm.Columns._ID + "=" + id;
		String where1 = TextUtils.isEmpty(where)?(sid):(sid + " AND (" + where + ")");
		return db.delete(tbs, where1, args);
	}
	
	static String buildContentUri(String tbName){
		StringBuffer sb = new StringBuffer("content://");
		sb.append(URI_AUTHOR).append("/").append(tbName);
		return sb.toString();
	}
}
