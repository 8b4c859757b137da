/*
 * Represents a repeat rule as a type code plus a flag word whose meaning depends on the type.
 * isWeekSet answers for each weekday from the type. It uses fixed masks for weekends and weekdays,
 * always true for daily, and the stored flags only for TYPE_WEEK. getNextAlarm(Calendar) builds on
 * isWeekSet to count days until the next selected weekday. setWeekDay edits the flags only while
 * the type is TYPE_WEEK.
 */
package com.selmetra.alarm;

import java.util.Calendar;

/**
 * A cycle type plus flags; for TYPE_WEEK the flag bits 0..6
 * are Sunday .. Saturday.
 */

public class TimeCycle2 {
    public static final int TYPE_ONCE = 0;
    public static final int TYPE_DAY = 1;
    public static final int TYPE_WEEKENDS = 2;
    public static final int TYPE_WEEKDAYS = 3;
    public static final int TYPE_MONTH = 4;
    public static final int TYPE_YEAR = 5;
    public static final int TYPE_WEEK = 6;
    public static final int TYPE_HOUR = 7;    
    
    public static final long FLAG_NONE = 0;
    public static final long FLAG_WEEK_SUNDAY = 1 << 0;
    public static final long FLAG_WEEK_MONDAY= 1 << 1;
    public static final long FLAG_WEEK_TUESDAY = 1 << 2;
    public static final long FLAG_WEEK_WEDNESDAY= 1 << 3;
    public static final long FLAG_WEEK_THURSDAY= 1 << 4;
    public static final long FLAG_WEEK_FRIDAY = 1 << 5;
    public static final long FLAG_WEEK_SATURDAY = 1 << 6;

    public static final long FLAG_WEEKDAYS = FLAG_WEEK_FRIDAY | FLAG_WEEK_THURSDAY | FLAG_WEEK_WEDNESDAY | FLAG_WEEK_TUESDAY | FLAG_WEEK_MONDAY;
    public static final long FLAG_WEEKENDS = FLAG_WEEK_SATURDAY | FLAG_WEEK_SUNDAY ;
    public static final long FLAG_WEEKEVERYDAY = FLAG_WEEKDAYS | FLAG_WEEKENDS;

    public static final long FLAG_HOUR_MAX = 23;
    public static final long FLAG_HOUR_DEFAULT = 1;
    
    /**
     * Both defaults are replaced by the only constructor.
     */
    private int mnCycle = TYPE_ONCE;         
    private long mlFlag = FLAG_NONE;
    
    
    public TimeCycle2(int cycle, long flag) {
        mnCycle = cycle;
        mlFlag = flag;
    }
    
    public int getCycle() {
        return mnCycle;
    }
    
    public long getFlags() {
        return mlFlag;
    }
    
    public void setCycle(int cycle) { mnCycle = cycle; }
    
    public void setFlag(long flag) { mlFlag = flag; }
    
    /**
     * Copies both the type and the flags from tc.
     */
    public void from(TimeCycle2 tc) { 
        mlFlag = tc.mlFlag; 
        mnCycle = tc.mnCycle;
    }
    
    public boolean setWeekDay(int day, boolean set) {
        boolean ret = true;
        
        // For any other type it returns false and leaves the flags untouched, so callers must call
        // setCycle(TYPE_WEEK) first.
        if (mnCycle != TYPE_WEEK) {
            ret = false;
        } else {
            if (set) {
                mlFlag |= (1 << day);
            } else {
                mlFlag &= ~(1 << day);
            }
        }
        return ret;
    }
    
    /**
     * Index 0 is Sunday through 6 for Saturday. The month, year, hour and once types give all
     * false.
     */
    public boolean[] getBooleanArray() {
        boolean[] ret = new boolean[7]; 
        for (int i = 0; i < 7; i++) {
            ret[i] = isWeekSet(i);
        }
        return ret;
    }
    
    public boolean isRepeatSet() {return mnCycle != TYPE_ONCE;}
    public boolean isOnce() { return mnCycle == TYPE_ONCE; }
    
    /**
     * Returns -1 for TYPE_ONCE, otherwise the days until the first selected weekday, counting c's
     * own day as 0. The result is also 0 when no weekday matches, for example TYPE_MONTH, because
     * ret starts at 0.
     */
    public int getNextAlarm(Calendar c) {
        int ret = -1;
        if (mnCycle != TYPE_ONCE) {
            ret = 0;
            // sunday is 0, ... saturday is 6
            int nDayOfCalendar = c.get(Calendar.DAY_OF_WEEK);
            // Maps Calendar's Sunday (1) to bit 0 and Saturday (7) to bit 6. Example: Friday gives
            // 5; under TYPE_WEEKENDS bit 5 fails and bit 6 matches, so the result is 1.
            int day = (nDayOfCalendar + 6) % 7;
            int i = 0;
            for (; i < 7; i++) {
                day %= 7;
                if (isWeekSet(day % 7)) {
                    ret = i;
                    break;
                }
                day++;
            }
        }
        return ret;
    }
    
    public boolean isAvailableWeekSet() {
        // True only for a weekly rule with at least one day chosen.
        return mnCycle == TYPE_WEEK && mlFlag != FLAG_NONE;
    }
    
    public boolean isWeekEveryDay() {
        // Needs all seven bits exactly; TYPE_DAY returns false here even though it matches every
        // day.
        return mnCycle == TYPE_WEEK && mlFlag == FLAG_WEEKEVERYDAY;
    }

    public static boolean isLeap(int year) {
        return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0);
    }
    
    public boolean isWeekSet(int day) {
        switch (mnCycle) {
            case TYPE_ONCE : return false;
            case TYPE_DAY: return true;
            case TYPE_WEEKENDS: return (FLAG_WEEKENDS & (1 << day)) > 0;
            case TYPE_WEEKDAYS: return (FLAG_WEEKDAYS & (1 << day)) > 0;
            case TYPE_WEEK: return (mlFlag & (1 << day)) > 0;
            // TYPE_MONTH, TYPE_YEAR, TYPE_HOUR and unknown types match no weekday.
            default: return false;
        }
    }
}
