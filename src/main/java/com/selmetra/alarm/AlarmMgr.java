/*
 * Chooses the next thing to ring by comparing the earliest enabled alarm in the database with the
 * pending snooze kept by the shared Snooze instance. One instance per process, bound to the
 * application context, delegates its snooze operations to Snooze. While scanning the table, it
 * disables rows whose stored trigger has already passed, so they drop out of later scans.
 */
package com.selmetra.alarm;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;

import com.brabelor.util.Log;

import java.util.Calendar;

class AlarmMgr {
    Context mCtx;
    Snooze mSnooze;
    static AlarmMgr mInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance; it keeps the
     * application context rather than the caller's.
     */
    public static synchronized AlarmMgr getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AlarmMgr(context.getApplicationContext());
        }
        return mInstance;
    }

    private AlarmMgr(Context context) {
        mCtx = context;
        mSnooze = Snooze.getInstance(context);
    }

    /**
     * A snooze due within 100 ms or already past is skipped but not cleared. A snooze earlier than
     * the alarm wins, and one at or after the alarm is reported as timed out and cleared. Example:
     * a snooze at 07:10 with an alarm at 07:05 gives a timeout broadcast and returns the 07:05
     * alarm.
     */
    public Alarm nextAlarm() {
        Alarm resultSnoozeAlarm = mSnooze.getEnableAlarm();
        Alarm resultAlarm = nextAlarm(mCtx);
        if (resultSnoozeAlarm != null) {
            Calendar cal = Calendar.getInstance();
            long now = cal.getTimeInMillis();
            cal.setTimeInMillis(resultSnoozeAlarm.trigger);
            Log.f("snooze",
                    "nextAlarm : snooze->" + DateFormat.format("yyyy/MM/dd kk:mm", cal));
            if (resultSnoozeAlarm.trigger < now + 100L) {
                Log.f("snooze", "nextAlarm : snooze is earlier than now");
                return resultAlarm;
            } else if (resultAlarm == null) {
                Log.f("snooze", "nextAlarm : alarm==null");
                return resultSnoozeAlarm;
            } else if (resultSnoozeAlarm.trigger < resultAlarm.trigger) {
                cal.setTimeInMillis(resultAlarm.trigger);
                Log.f("snooze",
                        "nextAlarm : alarm->" + DateFormat.format("yyyy/MM/dd kk:mm", cal));
                return resultSnoozeAlarm;
            } else {
                Log.f("snooze", "nextAlarm : snooze is later than alarm");
                AlertMgr alert = AlertMgr.getInstance(mCtx);
                alert.showTimeout(resultSnoozeAlarm);
                mSnooze.clear();
            }
        }
        Log.f("snooze", "nextAlarm : snooze is later than alarm");
        return resultAlarm;
    }

    public boolean snoozeAlarm(Alarm alarm) {
        if (alarm == null)
            throw new NullPointerException();
        mSnooze.saveSnoozeAlarm(alarm);
        // Snooze decides the timeout; true means the snooze was saved and is still pending.
        return !mSnooze.isTimeout();
    }

    public void clearSnooze() {
        mSnooze.clear();
    }

    public void resetSnoozedAlarm(int id) {
        mSnooze.resetSnoozedAlarm(id);
    }

    public Alarm getEnableSnooze() {
        return mSnooze.getEnableAlarm();
    }

    public boolean isSnoozed(int id) {
        return mSnooze.isSnoozed(id);
    }

    public boolean canSnoozed(int id) {
        return mSnooze.canSnoozed(id);
    }

    /**
     * Searches the enabled alarms for the earliest one, disabling expired alarms.
     *
     * @param ctx Context in which to work
     * @return the next alarm, or null if there is none.
     */
    private Alarm nextAlarm(Context ctx) {
        Alarm result = null;
        long alarmTime = Long.MAX_VALUE;
        long now = System.currentTimeMillis();

        Cursor cursor = AlarmDao.getEnabledAlarm(ctx.getContentResolver());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm(cursor);
                // A trigger of 0 means the time of the next alert has to be calculated.
                if (alarm.trigger == 0) {
                    alarm.trigger = AlarmCalc.triggerTime(alarm);
                } else if (alarm.trigger < now) {
                    // Expired alarm, disable it and move along.
                    AlarmDao.enableAlarm(ctx, alarm, false);
                    continue;
                }

                // The strict comparison keeps the first row in cursor order when two alarms share
                // a trigger time.
                if (alarm.trigger < alarmTime) {
                    alarmTime = alarm.trigger;
                    result = alarm;
                }
            }

            if (result != null) {
                // Marks the winner as a regular alarm so nextAlert does not announce it as a
                // snooze.
                result.type = Alarm.ALARM_OR;
            }

            cursor.close();
        }
        return result;
    }
}
