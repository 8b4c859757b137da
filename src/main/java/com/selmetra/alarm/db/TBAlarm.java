/*
 * Holds the alarm table's schema and the strings that the provider and its callers share. These
 * are the table name, URI patterns and MIME types, the CREATE and INSERT column lists, the content
 * URI, the query projection and the column indexes into it.
 */
package com.selmetra.alarm.db;

import android.net.Uri;
import android.provider.BaseColumns;

public interface TBAlarm {

	public static final String TAG = "alarm";

	static final String TB_NAME = "tb_alarm";

	static final String MATCH_DIR = TAG;
	/**
	 * The "#" makes UriMatcher accept only a numeric segment after alarm/, so alarm/7 matches and
	 * alarm/x does not.
	 */
	static final String MATCH_ITEMS = MATCH_DIR + "/#";

	static final String VDN_DIR = "vnd.android.cursor.dir/" + MATCH_DIR;
	static final String VDN_ITEMS = "vnd.android.cursor.item/" + MATCH_DIR;

	/**
	 * DBAlarm appends this straight after the table name in its CREATE TABLE, so it starts with
	 * the opening parenthesis.
	 */
	static final String TABLE_DEFINE = "(" + Columns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + Columns.ENABLED
			+ " INTEGER, " + Columns.TIME + " TEXT, " + Columns.CYCLE
			+ " INTEGER, " + Columns.CYCLE_FLAGS + " INTEGER, "
			+ Columns.TRIGGER + " INTEGER, " + Columns.VIBRATE + " INTEGER, "
			+ Columns.LABEL + " INTEGER, " + Columns.ALERT + " INTEGER)";

	static final String TABLE_INSERT_ALL = "(" + Columns.ENABLED + ", "
			+ Columns.TIME + ", " + Columns.CYCLE + ", " + Columns.CYCLE_FLAGS
			+ ", " + Columns.TRIGGER + ", " + Columns.VIBRATE + ", "
			+ Columns.LABEL + ", " + Columns.ALERT + ")";

	static final Uri CONTENT_URI = Uri.parse(AlarmProvider
			.buildContentUri(TAG));

	/**
	 * Its order must equal the INDEX_ values in Columns: a cursor queried with this projection has
	 * TIME at column 2, which is INDEX_TIME.
	 */
	static final String[] QUERY_COLUMNS = { Columns._ID, Columns.ENABLED,
			Columns.TIME, Columns.CYCLE, Columns.CYCLE_FLAGS, Columns.TRIGGER,
			Columns.VIBRATE, Columns.LABEL, Columns.ALERT, };

	/**
	 * Sort order: timetrigger, then timebase, ascending.
	 */
	static final String DEFAULT_SORT_ORDER = Columns.TRIGGER + ", "
			+ Columns.TIME + " ASC";

	/**
	 * Selection for enabled alarms.
	 * */
	static final String WHERE_ENABLED = Columns.ENABLED + "=1";

	interface Columns extends BaseColumns {
		// ###Note: update TABLE_INSERT_ALL and QUERY_COLUMNS while add some
		// new Column, and increase the relative INDEX
		static final int INDEX_ID = 0;
		/**
		 * These positions hold only for cursors queried with QUERY_COLUMNS as the projection;
		 * another projection shifts them.
		 */
		static final int INDEX_ENABLE = 1;
		static final int INDEX_TIME = 2;
		static final int INDEX_CYCLE = 3;
		static final int INDEX_CYCLE_FLAGS = 4;
		static final int INDEX_TRIGGER = 5;
		static final int INDEX_VIBRATE = 6;
		static final int INDEX_LABEL = 7;
		static final int INDEX_ALERT = 8;

		public static final String ENABLED = "enabled";
		public static final String TIME = "timebase";
		public static final String CYCLE = "timecycle";
		public static final String CYCLE_FLAGS = "timeflags";
		public static final String TRIGGER = "timetrigger";
		public static final String VIBRATE = "vibrate";
		public static final String LABEL = "_label";
		public static final String ALERT = "alert";
	}

}
