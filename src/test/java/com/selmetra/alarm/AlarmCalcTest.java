/*
 * Checks AlarmCalc.triggerTime for each TimeCycle2 type, plus the day counts from
 * TimeCycle2.getNextAlarm and the older TimeCycle. Cases build their alarm through next() and
 * judge the result with assertNext, which takes a predicate for the days the cycle allows. Test
 * times are derived from the real clock, such as half an hour ahead or behind, so a case covers
 * both a minute still to come today and one already gone.
 */
package com.selmetra.alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.function.Predicate;

import static org.junit.Assert.*;

/**
 * The next trigger of each cycle type. The host does not move the wall clock, so each case states
 * what the next trigger must be relative to the real "now": after it, on an allowed day at the
 * alarm's time, with no allowed day between.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmCalcTest {

	/**
	 * The daily and weekly cases pass 0 for month and day; flags carries the cycle's detail, a
	 * weekday bit for TYPE_WEEK and an hour step for TYPE_HOUR, as the tests below use it.
	 */
	static Calendar next(int hour, int minute, int month, int day, int cycle, long flags) {
		TimeRecord t = new TimeRecord();
		t.setTime(month, day, hour, minute);
		return AlarmCalc.triggerTime(t, new TimeCycle2(cycle, flags));
	}

	/**
	 * Fails unless trigger is strictly after now, at hour:minute with zero seconds, on a day that
	 * allowed accepts, with no earlier day still after now also allowed.
	 */
	static void assertNext(Calendar trigger, int hour, int minute, Predicate<Calendar> allowed) {
		long now = System.currentTimeMillis();
		assertTrue(trigger.getTime() + " is not ahead", trigger.getTimeInMillis() > now);
		assertEquals(hour, trigger.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, trigger.get(Calendar.MINUTE));
		assertEquals(0, trigger.get(Calendar.SECOND));
		assertTrue(trigger.getTime() + " is not allowed", allowed.test(trigger));
		Calendar c = (Calendar) trigger.clone();
		// Walks back one day at a time while the candidate is still ahead of now; an allowed day
		// found here would mean the trigger skipped a nearer one.
		for (c.add(Calendar.DATE, -1); c.getTimeInMillis() > now; c.add(Calendar.DATE, -1)) {
			// Re-sets the hour on each step so every candidate is judged at the alarm's hour.
			c.set(Calendar.HOUR_OF_DAY, hour);
			assertFalse(c.getTime() + " comes first", allowed.test(c));
		}
	}

	static int weekday(Calendar c) {
		return c.get(Calendar.DAY_OF_WEEK);
	}

	@Test
	public void dailyWeekendWeekdayAndWeeklyCycles() {
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 30);
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MINUTE, -30);
		// soon is a minute not yet reached today, past one already gone; only their hour and
		// minute are used, so near midnight soon may fall on the next date without harm.
		for (Calendar t : new Calendar[] { soon, past }) {
			int h = t.get(Calendar.HOUR_OF_DAY), m = t.get(Calendar.MINUTE);
			assertNext(next(h, m, 0, 0, TimeCycle2.TYPE_DAY, 0), h, m, c -> true);
			assertNext(next(h, m, 0, 0, TimeCycle2.TYPE_WEEKENDS, 0), h, m,
					c -> weekday(c) == Calendar.SATURDAY || weekday(c) == Calendar.SUNDAY);
			assertNext(next(h, m, 0, 0, TimeCycle2.TYPE_WEEKDAYS, 0), h, m,
					c -> weekday(c) != Calendar.SATURDAY && weekday(c) != Calendar.SUNDAY);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this is the weekday three days after t:
			// Friday 6 gives (6 + 2) % 7 + 1 = 2, Monday; Saturday 7 gives 3, Tuesday.
			int in3 = (weekday(t) + 2) % 7 + 1;
			// The weekday's bit is in3 - 1, with Sunday as bit 0; with the day three days off,
			// assertNext's backward walk checks that no nearer day was taken.
			assertNext(next(h, m, 0, 0, TimeCycle2.TYPE_WEEK, 1L << (in3 - 1)), h, m, c -> weekday(c) == in3);
		}
		// every day, minute passed: tomorrow
		Calendar c = next(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE), 0, 0, TimeCycle2.TYPE_DAY, 0);
		// Tomorrow at past's minute lies about 24 hours after past; requiring over 23 hours leaves
		// room for dropped seconds and a daylight-saving hour.
		assertTrue(c.getTimeInMillis() - past.getTimeInMillis() > 23 * 3600 * 1000L);
	}

	@Test
	public void monthlyOnThe31stFallsOnEachMonthsLastDay() {
		// Day 31 must land on the last day of whichever month comes next, so shorter months still
		// ring; day 15 lands on the 15th.
		assertNext(next(23, 59, 0, 31, TimeCycle2.TYPE_MONTH, 0), 23, 59,
				c -> c.get(Calendar.DATE) == c.getActualMaximum(Calendar.DATE));
		assertNext(next(0, 1, 0, 15, TimeCycle2.TYPE_MONTH, 0), 0, 1, c -> c.get(Calendar.DATE) == 15);
	}

	@Test
	public void yearlyOnFebruary29FallsOnThe28thInCommonYears() {
		// February 29 must land on February's last day: the 29th in leap years, the 28th
		// otherwise.
		assertNext(next(6, 0, Calendar.FEBRUARY, 29, TimeCycle2.TYPE_YEAR, 0), 6, 0,
				c -> c.get(Calendar.MONTH) == Calendar.FEBRUARY
						&& c.get(Calendar.DATE) == c.getActualMaximum(Calendar.DATE));
		Calendar now = Calendar.getInstance();
		int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
		// Today's date at the current minute with zero seconds is not ahead of now, so the next
		// yearly trigger is that date next year.
		Calendar c = next(h, m, now.get(Calendar.MONTH), now.get(Calendar.DATE), TimeCycle2.TYPE_YEAR, 0);
		assertEquals(now.get(Calendar.YEAR) + 1, c.get(Calendar.YEAR));
	}

	@Test
	public void everyNHoursStepsFromTheBaseTime() {
		// Each hour step is tried from three base times; flags carries the step for TYPE_HOUR.
		for (int step : new int[] { 1, 3, 23 }) {
			for (int base : new int[] { 0, 11, 22 }) {
				Calendar c = next(base, 30, 0, 0, TimeCycle2.TYPE_HOUR, step);
				long now = System.currentTimeMillis();
				assertTrue(c.getTimeInMillis() > now);
				// The trigger is the first step after now, so it is at most one step ahead: for
				// step 3 from 11:30, at 14:00 it is 14:30.
				assertTrue(c.getTimeInMillis() <= now + step * 3600 * 1000L);
				Calendar b = Calendar.getInstance();
				b.set(Calendar.HOUR_OF_DAY, base);
				b.set(Calendar.MINUTE, 30);
				b.set(Calendar.SECOND, 0);
				b.set(Calendar.MILLISECOND, 0);
				// The distance from today's base time must be a whole number of steps; Java's %
				// keeps the sign, so a base later today gives a negative multiple that still
				// leaves 0.
				assertEquals(0, (c.getTimeInMillis() - b.getTimeInMillis()) % (step * 3600 * 1000L));
			}
		}
	}

	@Test
	public void oneShotCalculatesToThePast() {
		// A one-shot has no repeating next trigger; its calculated time is a negative millisecond
		// value, before the epoch.
		assertTrue(next(7, 0, 0, 0, TimeCycle2.TYPE_ONCE, 0).getTimeInMillis() < 0);
	}

	@Test
	public void olderTimeCycleKeepsWeekdaysAndCalendarMonths() {
		// MASK_NONE starts with no weekday set; setWeek turns single days on and isSet reads them
		// back.
		TimeCycle week = new TimeCycle(TimeCycle.MASK_NONE);
		week.setWeek(0, true);
		week.setWeek(1, true);
		assertTrue(week.isSet(0) && week.isSet(1));
		TimeRecord t = new TimeRecord();
		// The three-argument setTime gives day, hour and minute; day 31 must become the result
		// month's last day when that month is shorter.
		t.setTime(31, 23, 59);
		Calendar month = new TimeCycle(TimeCycle.MASK_EVERYMONTH).getNextAlarm(t);
		assertEquals(Math.min(31, month.getActualMaximum(Calendar.DATE)), month.get(Calendar.DATE));
		// The five-argument form adds year and month: March 29 each year stays March 29.
		t.setTime(Calendar.getInstance().get(Calendar.YEAR), Calendar.MARCH, 29, 6, 0);
		Calendar year = new TimeCycle(TimeCycle.MASK_EVERYYEAR).getNextAlarm(t);
		assertEquals(Calendar.MARCH, year.get(Calendar.MONTH));
		assertEquals(29, year.get(Calendar.DATE));
	}

	@Test
	public void daysToTheNextSetWeekday() {
		Calendar wed = Calendar.getInstance();
		// December 16, 2026 is a Wednesday; getNextAlarm counts days ahead to the next set
		// weekday, 0 for the day itself.
		wed.set(2026, Calendar.DECEMBER, 16);
		// Friday is 2 days on, Wednesday itself 0, and Tuesday wraps round to 6.
		assertEquals(2, new TimeCycle2(TimeCycle2.TYPE_WEEK, TimeCycle2.FLAG_WEEK_FRIDAY).getNextAlarm(wed));
		assertEquals(0, new TimeCycle2(TimeCycle2.TYPE_WEEK, TimeCycle2.FLAG_WEEK_WEDNESDAY).getNextAlarm(wed));
		assertEquals(6, new TimeCycle2(TimeCycle2.TYPE_WEEK, TimeCycle2.FLAG_WEEK_TUESDAY).getNextAlarm(wed));
		// Weekends count to Saturday, 3 days; a week with no day set gives 0 and a one-shot -1.
		assertEquals(3, new TimeCycle2(TimeCycle2.TYPE_WEEKENDS, 0).getNextAlarm(wed));
		assertEquals(0, new TimeCycle2(TimeCycle2.TYPE_WEEK, 0).getNextAlarm(wed));
		assertEquals(-1, new TimeCycle2(TimeCycle2.TYPE_ONCE, 0).getNextAlarm(wed));
	}
}
