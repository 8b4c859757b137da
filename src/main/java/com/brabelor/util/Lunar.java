package com.brabelor.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Chinese lunar month and day of a Gregorian date.
 */
public class Lunar {
	private final int mnMonth;
	private final int mnDay;

	public Lunar(Calendar c) {
		ChineseCalendar cc = new ChineseCalendar(c.getTime());
		// ICU months are 0-based.
		mnMonth = cc.get(ChineseCalendar.MONTH) + 1;
		mnDay = cc.get(ChineseCalendar.DAY_OF_MONTH);
	}

	public int getMonth() {
		return mnMonth;
	}

	public int getDay() {
		return mnDay;
	}
}
