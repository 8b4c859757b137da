/*
 * Holds an alarm repeat rule as one long bit mask and computes the next firing Calendar from a
 * TimeRecord. getNextAlarm(TimeRecord) chooses a path by exact mask value. Zero returns now with
 * YEAR set to 0, the year bit goes to getByYear and the month bit to getByMonth. Any other mask,
 * including weekday bits and the every-day bit, goes to getByDay, which calls
 * getNextAlarm(Calendar) to count days to skip. setWithCheckMonth and setWithLeap clamp the day of
 * month to what the target month holds.
 */
package com.selmetra.alarm;

import java.util.Calendar;

/**
 * Cycle bits:
 *         0..6 - Monday .. Sunday
 *         7    - every month
 *         8    - every year
 *         9    - every day
 */

public class TimeCycle {
	private static final long CYCLE_NONE = 0;
	private static final long CYCLE_YEAR = 1 << 8;
	private static final long CYCLE_MONTH= 1 << 7;
	private static final long CYCLE_DAY= 1 << 9;
	
	private static final long CYCLE_SUNDAY = 1<<6;
	private static final long CYCLE_SATURDAY = 1<<5;
	private static final long CYCLE_FRIDAY = 1<<4;
	private static final long CYCLE_THURSDAY= 1<<3;
	private static final long CYCLE_WEDNESDAY= 1<<2;
	private static final long CYCLE_TUESDAY = 1<<1;
	private static final long CYCLE_MONDAY= 1<<0;

	public static final long MASK_NONE = CYCLE_NONE;
	public static final long MASK_EVERYYEAR = CYCLE_YEAR;
	public static final long MASK_EVERYMONTH = CYCLE_MONTH;
	public static final long MASK_EVERYDAY = CYCLE_DAY;
	public static final long MASK_WEEKDAYS = CYCLE_FRIDAY | CYCLE_THURSDAY | CYCLE_WEDNESDAY | CYCLE_TUESDAY | CYCLE_MONDAY;
	public static final long MASK_WEEKENDS = CYCLE_SATURDAY | CYCLE_SUNDAY ;
	public static final long MASK_WEEKALL = MASK_WEEKDAYS | MASK_WEEKENDS;
	
	private static int[] DAY_MAP = {2, 3, 4, 5, 6, 7, 1};
	
	private long mlCycle;
	
	public TimeCycle(long mask) {
		mlCycle = mask;
	}
	
	public long getCycle() {
		return mlCycle;
	}
	
	public void set(long mask) { mlCycle = mask; }
	
	public void set(TimeCycle dow) { mlCycle = dow.mlCycle; }
	
	public void setWeek(int day, boolean set) {
		// Clears bits 7 to 9 first, so turning on a weekday drops the month, year or every-day
		// mode. For example, MASK_EVERYDAY becomes only the chosen day's bit.
		mlCycle &= MASK_WEEKALL;
		if (set) {
			// day uses the mask layout, 0 for Monday through 6 for Sunday.
			mlCycle |= (1 << day);
		} else {
			mlCycle &= ~(1 << day);
		}
	}
	
	public boolean[] getBooleanArray() {
		boolean[] ret = new boolean[7]; 
		for (int i = 0; i < 7; i++) {
			ret[i] = isSet(i);
		}
		return ret;
	}
	
	public boolean isRepeatSet() {return mlCycle != CYCLE_NONE;}
	public boolean isOnce() { return mlCycle == CYCLE_NONE; }
	public boolean isEveryYear() { return mlCycle == CYCLE_YEAR; }
	public boolean isEveryMonth() { return mlCycle == CYCLE_MONTH; }
	public boolean isEveryDay() {return mlCycle == CYCLE_DAY;}
	
	public Calendar getNextAlarm(TimeRecord tr) {
		Calendar c = null;
		
		if (CYCLE_NONE == mlCycle) {
			c = Calendar.getInstance();
			// A once rule gets a date in year 0, which always compares as before now.
			c.set(Calendar.YEAR, 0);
		} else if (CYCLE_YEAR == mlCycle) {
			c = getByYear(tr);
		} else if (CYCLE_MONTH == mlCycle) {
			c =getByMonth(tr);
		} else {
			// Also reached by mixed masks such as the year bit together with a weekday bit, which
			// fail the exact-equality tests above.
			c =getByDay(tr);
		}
		
		return c;
	}
	
	/**
	 * Returns how many days from c to the first set weekday: 0 if c's own day is set, -1 for a
	 * once rule, and 7 if none of bits 0 to 6 match. Example: c is Wednesday and only Friday is
	 * set, so the bits tried are 2, 3, 4 and the result is 2.
	 */
	public int getNextAlarm(Calendar c) {
		int ret = -1;
		if (mlCycle != CYCLE_NONE) {
			// sunday is 1, ... saturday is 7
			int day = c.get(Calendar.DAY_OF_WEEK) + 5;
			int i = 0;
			for (; i < 7; i++) {
				day %= 7;
				if (isSet(day % 7)) {
					break;
				}
				day++;
			}
			ret = i;
		}
		return ret;
	}

	/**
	 * Starts from today at tr's hour and minute, moves to tomorrow if that time has passed, then
	 * skips ahead by the weekday offset. Example: it is 08:30 on Wednesday, the alarm is 07:00 and
	 * only Friday is set; Thursday 07:00 gets offset 1, giving Friday 07:00.
	 */
	public Calendar getByDay(TimeRecord tr) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		
		int hour = tr.get(TimeRecord.HOUR);
		int min = tr.get(TimeRecord.MINUTE);

		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);

		// alarm time is less than the current time
		// add a day
		if (hour < h || (hour == h && min <= m)) {
			// The test uses <=, so an alarm set for the current minute also moves to tomorrow.
			c.add(Calendar.DAY_OF_YEAR, 1);
		}

		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// If repeating, add the day set
		int offset = getNextAlarm(c);
		if (offset > 0) {
			// Adding to DAY_OF_WEEK advances whole days and rolls into the next month or year as
			// needed.
			c.add(Calendar.DAY_OF_WEEK, offset);
		}
		return c;
	}
	
	/**
	 * Uses tr's day of month, hour and minute in the current month. If that moment is already
	 * past, it uses the next month, wrapping December to January of the next year. Example: day 31
	 * asked on April 10 gives April 30.
	 */
	private Calendar getByMonth(TimeRecord tr) {
		Calendar cNow = Calendar.getInstance();
		cNow.setTimeInMillis(System.currentTimeMillis());
		
		Calendar c = Calendar.getInstance();
		int day = tr.get(TimeRecord.DATE);
		int hour = tr.get(TimeRecord.HOUR);
		int min = tr.get(TimeRecord.MINUTE);
		
		int year = cNow.get(Calendar.YEAR);
		int month = cNow.get(Calendar.MONTH);
		
		setWithCheckMonth(c, year, month, day, hour, min);
		
		if (c.before(cNow)) {
			// add 1 month
			if (month == Calendar.DECEMBER) {
				month = Calendar.JANUARY;
				year += 1;
			} else {
				month += 1;
			}
			setWithCheckMonth(c, year, month, day, hour, min);
		}
		return c;
	}
	
	/**
	 * Clamps by Calendar month: February with day 29 or more becomes 29, then 28 in non-leap years;
	 * day 31 in April, June, September or November becomes 30.
	 */
	private static void setWithCheckMonth(Calendar c, int year, int month, int day, int hour, int min) {
		if (month == Calendar.FEBRUARY && day >= 29) {
			day = 29;
			setWithLeap(c, year, month, day, hour, min);
		} else {
			c.set(year, month,
				day == 31 && 
				(month == Calendar.APRIL || month == Calendar.JUNE ||
				month == Calendar.SEPTEMBER || month == Calendar.NOVEMBER) ?
				30 : day, hour, min, 0);
		}
	}
	
	/**
	 * tr's MONTH goes straight into Calendar.set, so it is 0-based. Example: Feb 29 at 07:00 asked
	 * in March 2023 gives Feb 28 2023, which is past, so the result is Feb 29 2024.
	 */
	private Calendar getByYear(TimeRecord tr) {
		Calendar cNow = Calendar.getInstance(); 
		cNow.setTimeInMillis(System.currentTimeMillis());
		
		Calendar c = Calendar.getInstance();
		int month = tr.get(TimeRecord.MONTH);
		int day = tr.get(TimeRecord.DATE);
		int hour = tr.get(TimeRecord.HOUR);
		int min = tr.get(TimeRecord.MINUTE);
		
		int nowYear = cNow.get(Calendar.YEAR);
		
		setWithLeap(c, nowYear, month, day, hour, min);
		
		if (c.before(cNow)) {
			// next year
			setWithLeap(c, nowYear + 1, month, day, hour, min);
		}
		
		return c;
	}
	
	/**
	 * Only February 29 is changed, to 28, and only in years that isLeap rejects.
	 */
	private static void setWithLeap(Calendar c, int year, int month, int date, int hour, int minute) {
		c.set(year, month,
			!isLeap(year) && month == Calendar.FEBRUARY &&
			date == 29 ? 28 : date, hour, minute, 0);
	}
	
	public static boolean isLeap(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0);
	}
	
	public boolean isSet(int day) {
		// The every-day mask matches any day only when it is the whole mask; otherwise the day's
		// own bit is tested.
		return (mlCycle == MASK_EVERYDAY || (mlCycle & (1 << day)) > 0);
	}
}
