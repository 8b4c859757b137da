/*
 * Drives the alarm content provider through a ContentResolver: insert, query, update and delete on
 * the table and on single rows, the MIME types, and the refusal of unknown or malformed URIs and
 * of a table-wide update.
 */
package com.selmetra.alarm.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selmetra.nny.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AlarmProviderTest extends AppTestBase {

	/**
	 * Table URI; an item URI appends the numeric row id.
	 */
	static final Uri ALARMS = Uri.parse("content://com.selmetra.db/alarm");

	/**
	 * A full row in TBAlarm columns; the alert text "silent" reads back as a silent alarm.
	 */
	static ContentValues values(String label, int enabled) {
		ContentValues v = new ContentValues();
		v.put(TBAlarm.Columns.ENABLED, enabled);
		v.put(TBAlarm.Columns.TIME, "2026:11:16:7:30:0:0:0:0:0");
		v.put(TBAlarm.Columns.CYCLE, 1);
		v.put(TBAlarm.Columns.CYCLE_FLAGS, 0);
		v.put(TBAlarm.Columns.TRIGGER, 0);
		v.put(TBAlarm.Columns.VIBRATE, 1);
		v.put(TBAlarm.Columns.LABEL, label);
		v.put(TBAlarm.Columns.ALERT, "silent");
		return v;
	}

	int count(ContentResolver cr, Uri uri) {
		Cursor c = cr.query(uri, TBAlarm.QUERY_COLUMNS, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void storesReadsUpdatesAndDeletesAlarms() {
		ContentResolver cr = app().getContentResolver();
		Uri a = cr.insert(ALARMS, values("A", 1));
		Uri b = cr.insert(ALARMS, values("B", 0));
		// Insert returns the table URI with the new row's id appended.
		assertEquals(ALARMS.toString() + "/" + ContentUris.parseId(a), a.toString());
		assertEquals(2, count(cr, ALARMS));

		Cursor c = cr.query(b, TBAlarm.QUERY_COLUMNS, null, null, null);
		assertTrue(c.moveToFirst());
		com.selmetra.alarm.Alarm read = new com.selmetra.alarm.Alarm(c);
		c.close();
		assertEquals("B", read.label);
		assertEquals(ContentUris.parseId(b), read.id);
		assertFalse(read.enabled);
		// The stored alert "silent" becomes the silent flag.
		assertTrue(read.silent);

		ContentValues change = new ContentValues();
		change.put(TBAlarm.Columns.LABEL, "B2");
		// An update through the item URI touches only that row.
		assertEquals(1, cr.update(b, change, null, null));
		c = cr.query(ALARMS, TBAlarm.QUERY_COLUMNS, TBAlarm.Columns.LABEL + "=?", new String[] { "B2" }, null);
		assertEquals(1, c.getCount());
		c.close();

		// a condition on one alarm still holds: "A" is enabled, so nothing goes
		assertEquals(0, cr.delete(a, TBAlarm.Columns.ENABLED + "=?", new String[] { "0" }));
		// An empty selection on an item URI deletes just that row.
		assertEquals(1, cr.delete(a, "", null));
		assertEquals(0, count(cr, a));
		assertEquals(1, count(cr, ALARMS));
		cr.insert(ALARMS, values("C", 1));
		// A table delete with no selection removes every row and returns their count, 2.
		assertEquals(2, cr.delete(ALARMS, null, null));
		assertEquals(0, count(cr, ALARMS));
	}

	@Test
	public void typesAndUnknownUris() {
		ContentResolver cr = app().getContentResolver();
		assertEquals("vnd.android.cursor.dir/alarm", cr.getType(ALARMS));
		assertEquals("vnd.android.cursor.item/alarm", cr.getType(ContentUris.withAppendedId(ALARMS, 3)));
		Uri other = Uri.parse("content://com.selmetra.db/ring");
		// Each of these throws IllegalArgumentException: a path other than alarm for type and
		// query, an insert aimed at an item URI, and a delete whose id is not a number.
		for (Runnable r : new Runnable[] { () -> cr.getType(other), () -> cr.query(other, null, null, null, null),
				() -> cr.insert(ContentUris.withAppendedId(ALARMS, 3), values("X", 1)),
				() -> cr.delete(Uri.parse("content://com.selmetra.db/alarm/x"), null, null) }) {
			try {
				r.run();
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			// An update on the whole table throws UnsupportedOperationException, unlike the
			// single-row update above.
			cr.update(ALARMS, values("X", 1), null, null);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}
}
