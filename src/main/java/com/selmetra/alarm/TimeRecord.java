/*
 * Stores a date-time as ten ints indexed by the YEAR..YDATE constants plus an unnamed slot 9.
 * toString writes all ten joined by colons, for example "2024:0:15:7:30:0:0:0:0:0", and from
 * parses that same form back. Values taken from a Calendar keep its 0-based month and 24-hour
 * hour, and zero the seconds, milliseconds, YMONTH, YDATE and slot 9. TimeCycle reads MONTH, DATE,
 * HOUR and MINUTE from it.
 */
package com.selmetra.alarm;

import java.util.Calendar;

public class TimeRecord {
	public static final int YEAR = 0;
	public static final int MONTH = 1;
	public static final int DATE = 2;
	public static final int HOUR = 3;
	public static final int MINUTE = 4;
	public static final int SECOND = 5;
	public static final int MLLSEC = 6;
	public static final int YMONTH = 7;
	public static final int YDATE = 8;
	
	private int[] mData = new int[10];
	
	public TimeRecord() {
		reset();
	}

	public TimeRecord(long time) {
		set(time);
	}

	public TimeRecord(String time) {
		from(time);
	}

	public TimeRecord(int[] data) {
		if (data == null || data.length != 10)
			throw new IllegalArgumentException();
		
		// The caller's array becomes the storage itself, so later writes to it from either side
		// show up in both.
		mData = data;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < 10; i++) {
			if (i == 0) {
				sb.append(mData[i]);
			} else {
				sb.append(":").append(mData[i]);
			}
		}
		return sb.toString();
	}

	public void from(String time) {
		// A null string resets to the current time. A wrong field count throws before anything
		// changes, but a non-numeric field makes Integer.parseInt throw after earlier fields are
		// already overwritten.
		if (time == null) {
			reset();
			return;
		}
		
		String vs[] = time.split(":");
		if (vs.length != 10) {
			throw new IllegalArgumentException();
		}
		
		for (int i = 0; i < 10; i++) {
			mData[i] = Integer.parseInt(vs[i]);
		}
	}
	
	public void add(int key, int value) {
		if (key < 0 || key > 10) {
			throw new IllegalArgumentException();
		}
		mData[key] += value;
	}
	
	public int get(int key) {
		if (key < 0 || key > 10) {
			throw new IllegalArgumentException();
		}
		
		return mData[key];
	}
	
	public int[] getValues() {
		// Returns the live array rather than a copy.
		return mData;
	}
	
	/**
	 * Takes now, to the minute, with the seconds and extra fields zeroed.
	 */
	public void reset() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		set(c);
	}

	public void set(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		set(c);
	}

	public void set(Calendar c) {
		set(c.get(Calendar.YEAR),
            	c.get(Calendar.MONTH),
            	c.get(Calendar.DATE),
            	c.get(Calendar.HOUR_OF_DAY),
            	c.get(Calendar.MINUTE),
            	0, 0, 0, 0);
	}	
	
	public void set(int key, int value) {
		if (key < 0 || key > 10) {
			throw new IllegalArgumentException();
		}
		
		mData[key] = value;
	}
	
	/**
	 * Every field except YMONTH and YDATE is set to 0.
	 */
	public void setYTime(int ymonth, int ydate) {
		set(0, 0, 0, 0, 0, 0, 0, ymonth, ydate);
	}

	/**
	 * Each setTime overload ends in the nine-argument set with 0 for fields not given, so
	 * setTime(7, 30) also zeroes year, month and date.
	 */
	public void setTime(int hour, int minute) {
		setTime(0, 0, 0, hour, minute);
	}
	
	public void setTime(int date, int hour, int minute) {
		set(0, 0, date, hour, minute, 0, 0, 0, 0);
	}
	
	public void setTime(int month, int date, int hour, int minute) {
		set(0, month, date, hour, minute, 0, 0, 0, 0);
	}
	
	public void setTime(int year, int month, int date, int hour, int minute) {
		set(year, month, date, hour, minute, 0, 0, 0, 0);
	}

	public void set(int year, int month, int date, int hour, int minute,
			int second, int mllsec, int ymonth, int ydate) {
		mData[YEAR] = year;
		mData[MONTH] = month;
		mData[DATE] = date;
		mData[HOUR] = hour;
		mData[MINUTE] = minute;
		mData[SECOND] = second;
		mData[MLLSEC] = mllsec;
		mData[YMONTH] = ymonth;
		mData[YDATE] = ydate;
		// Slot 9 has no named key and is zeroed on every full set.
		mData[9] = 0;
	}
}
