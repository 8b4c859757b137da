/*
 * Computes the next wall-clock moment an alarm should fire from its stored time of day or date and
 * its repeat cycle. Each repeating path starts from the device's current time in the default time
 * zone. It builds a Calendar at the target hour and minute with seconds and milliseconds zeroed,
 * then pushes it forward until it lies after now. Monthly and yearly dates pass through
 * setWithCheckMonth and setWithLeap, which clamp day numbers that a month or year lacks before
 * Calendar.set sees them.
 */
package com.selmetra.alarm;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

public class AlarmCalc {

    /**
     * Epoch-millisecond form of the Calendar below, so a one-shot cycle yields a large negative
     * value.
     */
    public static long triggerTime(Alarm a) {
        return triggerTime(a.time, a.cycle).getTimeInMillis();
    }

    /**
     * Every N hours takes N from the flags. A one-shot yields a time in year 0, far in the past.
     * Any other cycle repeats by day through the cycle's own getNextAlarm.
     */
    public static Calendar triggerTime(TimeRecord tb, TimeCycle2 tc) {
        Calendar result;
        switch (tc.getCycle()) {
            default:
                result = getByDay(tb, tc);
                break;
            case TimeCycle2.TYPE_MONTH:
                result = getByMonth(tb);
                break;
            case TimeCycle2.TYPE_YEAR:
                result = getByYear(tb);
                break;
            case TimeCycle2.TYPE_ONCE:
                result = Calendar.getInstance();
                result.set(Calendar.YEAR, 0);
                break;
            case TimeCycle2.TYPE_HOUR:
                result = getByHour(tb, tc);
                break;
        }
        return result;
    }

    private static Calendar getByHour(TimeRecord tb, TimeCycle2 tc) {
        Calendar alarm = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        now.setTimeInMillis(System.currentTimeMillis());
        int hour = tb.get(TimeRecord.HOUR);
        int min = tb.get(TimeRecord.MINUTE);

        int cur_hour = now.get(Calendar.HOUR_OF_DAY);
        int cur_min = now.get(Calendar.MINUTE);

        alarm.set(Calendar.HOUR_OF_DAY, hour);
        alarm.set(Calendar.MINUTE, min);
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);

        // The cycle's flags hold the step in hours, truncated to int; zero or a negative value
        // falls back to every hour.
        int interval = (int) tc.getFlags();
        if (interval <= 0) interval = 1;

        // When this hour's slot minute has already passed or is the current minute, counting
        // starts from the next hour so the result is strictly later than now.
        if (min <= cur_min) {
            cur_hour++;
        }

        // Number of interval steps from today's base time to the first slot after now; ceil also
        // gives negative steps while the base hour is still ahead. Example with base 08:30 and
        // interval 3: at 14:40 cur_hour becomes 15, t = ceil(7/3) = 3, giving 17:30; at 14:10, t =
        // ceil(6/3) = 2, giving 14:30.
        int t = (int) Math.ceil((cur_hour - hour) / (double) interval);

        // Adding hours through Calendar rolls past midnight into the next day when needed.
        alarm.add(Calendar.HOUR_OF_DAY, interval * t);
        String s = (String) DateFormat.format("yyyy/MM/dd kk:mm", alarm);
        Log.d("new-zzm", s);
        return alarm;
    }

    private static Calendar getByDay(TimeRecord tb, TimeCycle2 tc) {
        Calendar alarm = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        now.setTimeInMillis(System.currentTimeMillis());
        int hour = tb.get(TimeRecord.HOUR);
        int min = tb.get(TimeRecord.MINUTE);

        int cur_hour = now.get(Calendar.HOUR_OF_DAY);
        int cur_min = now.get(Calendar.MINUTE);

        // If today's time is at or before the current minute, start from tomorrow; setting hour
        // and minute afterwards keeps that date.
        if (hour < cur_hour || (hour == cur_hour && min <= cur_min)) {
            alarm.add(Calendar.DAY_OF_YEAR, 1);
        }

        alarm.set(Calendar.HOUR_OF_DAY, hour);
        alarm.set(Calendar.MINUTE, min);
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);

        // The cycle reports how many extra days to skip from this candidate date; only a positive
        // count moves it, and adding to DAY_OF_WEEK advances the date by that many days.
        int t = tc.getNextAlarm(alarm);

        if (t > 0) {
            alarm.add(Calendar.DAY_OF_WEEK, t);
        }

        return alarm;
    }

    private static Calendar getWeekdays(TimeRecord tb, TimeCycle2 tc) {
        Calendar alarm = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        now.setTimeInMillis(System.currentTimeMillis());
        int hour = tb.get(TimeRecord.HOUR);
        int min = tb.get(TimeRecord.MINUTE);
        int cur_hour = now.get(Calendar.HOUR_OF_DAY);
        int cur_min = now.get(Calendar.MINUTE);

        if (hour < cur_hour || (hour == cur_hour && min <= cur_min)) {
            alarm.add(Calendar.DAY_OF_YEAR, 1);
        }

        alarm.set(Calendar.HOUR_OF_DAY, hour);
        alarm.set(Calendar.MINUTE, min);
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);

        int t = tc.getNextAlarm(alarm);
        if (t > 0) {
            alarm.add(Calendar.DAY_OF_WEEK, t);
        }

        return alarm;
    }

    private static Calendar getByMonth(TimeRecord tb) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        Calendar alarm = Calendar.getInstance();
        int dayOfMonth = tb.get(TimeRecord.DATE);
        int hour = tb.get(TimeRecord.HOUR);
        int min = tb.get(TimeRecord.MINUTE);

        int curYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH);

        setWithCheckMonth(alarm, curYear, currentMonth, dayOfMonth, hour, min);
        // A time equal to now counts as passed, so the next month is tried, with December rolling
        // to January of the following year. Example: day 31 at 10:00, checked on 30 April at
        // 11:00, becomes 30 April 10:00, which is past, so 31 May 10:00 follows.
        if (!alarm.after(now)) {
            if (currentMonth == Calendar.DECEMBER) {
                curYear++;
                currentMonth = Calendar.JANUARY;
            } else {
                currentMonth++;
            }

            setWithCheckMonth(alarm, curYear, currentMonth, dayOfMonth, hour, min);
        }
        // setWithLeap already cleared seconds and milliseconds before the check above.
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);
        return alarm;
    }

    static private void setWithCheckMonth(Calendar alarm, int year, int month,
                                          int dayOfMonth, int hour, int min) {
        // Any day of 29 or more in February becomes 29, and setWithLeap lowers that to 28 outside
        // leap years; a 31 in April, June, September or November becomes 30, and other months take
        // the day unchanged.
        if ((month == Calendar.FEBRUARY) && (dayOfMonth >= 29)) {
            dayOfMonth = 29;
            setWithLeap(alarm, year, month, dayOfMonth, hour, min);
            return;
        }

        if ((dayOfMonth == 31) &&
                ((month == Calendar.APRIL) || (month == Calendar.JUNE) ||
                        (month == Calendar.SEPTEMBER) || (month == Calendar.NOVEMBER))) {
            dayOfMonth = 30;
        }
        setWithLeap(alarm, year, month, dayOfMonth, hour, min);
    }

    private static Calendar getByYear(TimeRecord tb) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        Calendar alarm = Calendar.getInstance();
        // Passed to Calendar.set unchanged, so it is read as Calendar's zero-based month number.
        int month = tb.get(TimeRecord.MONTH);
        int dayOfMonth = tb.get(TimeRecord.DATE);
        int hour = tb.get(TimeRecord.HOUR);
        int min = tb.get(TimeRecord.MINUTE);

        int curYear = now.get(Calendar.YEAR);
        setWithLeap(alarm, curYear, month, dayOfMonth, hour, min);
        // Only one year forward is tried; a 29 February date lands on the 28th in a non-leap year
        // such as 2023.
        if (!alarm.after(now)) {
            setWithLeap(alarm, curYear + 1, month, dayOfMonth, hour, min);
        }
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);
        return alarm;
    }

    static private void setWithLeap(Calendar alarm, int year, int month,
                                    int dayOfMonth, int hour, int min) {
        boolean isLeap = isLeap(year);
        // Only day 29 of February is adjusted; any other out-of-range day is left to Calendar,
        // which is lenient by default and rolls it into the next month.
        if (!isLeap && (month == Calendar.FEBRUARY) && (dayOfMonth == 29)) {
            dayOfMonth = 28;
        }
        alarm.set(year, month, dayOfMonth, hour, min, 0);
        alarm.set(Calendar.MILLISECOND, 0);
    }

    private static boolean isLeap(int year) {
        // && binds tighter than ||, so this is (divisible by 4 and not by 100) or divisible by
        // 400: 1900 is not leap, while 2000 and 2024 are.
        return (((year % 4) == 0) && ((year % 100) != 0) || ((year % 400) == 0));
    }
}
