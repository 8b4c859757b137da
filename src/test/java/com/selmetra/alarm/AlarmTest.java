/*
 * Round-trips an Alarm through a Parcel and through a cursor row in TBAlarm column order, and
 * checks TimeRecord's colon-separated text form, including that malformed text is refused.
 */
package com.selmetra.alarm;

import android.database.MatrixCursor;
import android.os.Parcel;

import com.selmetra.alarm.alert.RingManager;
import com.selmetra.alarm.db.TBAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Every field is given a value, so a field dropped in a round trip fails the comparison.
	 */
	static Alarm sample() {
		Alarm a = new Alarm();
		a.id = 4;
		a.enabled = true;
		a.time.setTime(2026, 11, 24, 6, 45);
		a.cycle = new TimeCycle2(TimeCycle2.TYPE_WEEK, TimeCycle2.FLAG_WEEK_SATURDAY);
		a.trigger = 1234567L;
		a.vibrate = false;
		a.label = "Bake";
		a.alert = RingManager.getRingUri(5);
		return a;
	}

	/**
	 * Compares field by field; declared here, it hides the static-imported Assert.assertSame,
	 * which would only check identity.
	 */
	static void assertSame(Alarm a, Alarm b) {
		assertEquals(a.id, b.id);
		assertEquals(a.enabled, b.enabled);
		assertEquals(a.time.toString(), b.time.toString());
		assertEquals(a.cycle.getCycle(), b.cycle.getCycle());
		assertEquals(a.cycle.getFlags(), b.cycle.getFlags());
		assertEquals(a.trigger, b.trigger);
		assertEquals(a.vibrate, b.vibrate);
		assertEquals(a.label, b.label);
		assertEquals(a.alert, b.alert);
		assertEquals(a.silent, b.silent);
	}

	/**
	 * Marshals to bytes and reads them into a fresh parcel; setDataPosition(0) rewinds it so
	 * CREATOR reads from the start.
	 */
	static Alarm throughParcel(Alarm a) {
		Parcel p = Parcel.obtain();
		a.writeToParcel(p, 0);
		byte[] bytes = p.marshall();
		p.recycle();
		Parcel in = Parcel.obtain();
		in.unmarshall(bytes, 0, bytes.length);
		in.setDataPosition(0);
		return Alarm.CREATOR.createFromParcel(in);
	}

	/**
	 * alert is passed as text apart from the alarm so a row can hold a uri, "silent" or null.
	 */
	static Alarm throughRow(Alarm a, String alert) {
		MatrixCursor c = new MatrixCursor(TBAlarm.QUERY_COLUMNS);
		c.addRow(new Object[] { a.id, a.enabled ? 1 : 0, a.time.toString(), a.cycle.getCycle(), a.cycle.getFlags(),
				a.trigger, a.vibrate ? 1 : 0, a.label, alert });
		// Alarm(Cursor) reads the current row, so the cursor must first be moved onto it.
		c.moveToFirst();
		return new Alarm(c);
	}

	@Test
	public void roundTripsThroughParcelAndCursorRow() {
		Alarm a = sample();
		assertSame(a, throughParcel(a));
		assertSame(a, throughRow(a, a.alert.toString()));

		// a silent alert: no uri in the parcel, "silent" in the row
		a.alert = null;
		a.silent = true;
		assertSame(a, throughParcel(a));
		assertSame(a, throughRow(a, "silent"));
		// a row with no alert falls back to the default ring
		assertEquals(RingManager.getDefaultRing(), throughRow(sample(), null).alert);
	}

	@Test
	public void timeRecordTextFormAndMalformedText() {
		// Ten colon-separated numbers: year, month, date, hour and minute, then five zeros here.
		TimeRecord t = new TimeRecord("2026:1:29:23:5:0:0:0:0:0");
		assertEquals(2026, t.get(TimeRecord.YEAR));
		assertEquals(1, t.get(TimeRecord.MONTH));
		assertEquals(29, t.get(TimeRecord.DATE));
		assertEquals(23, t.get(TimeRecord.HOUR));
		assertEquals(5, t.get(TimeRecord.MINUTE));
		assertEquals("2026:1:29:23:5:0:0:0:0:0", t.toString());
		// The hour-and-minute form zeroes the date fields, as toString shows.
		t.setTime(8, 15);
		assertEquals("0:0:0:8:15:0:0:0:0:0", t.toString());
		// Three fields, non-numbers and eleven fields each throw IllegalArgumentException.
		for (String bad : new String[] { "2026:1:29", "a:b:c:d:e:f:g:h:i:j", "1:2:3:4:5:6:7:8:9:10:11" }) {
			try {
				new TimeRecord(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
