/*
 * Coordinates changes to alarms. Most operations first write the alarm table through AlarmDao,
 * then settle any pending snooze and shown alert through AlarmMgr and AlertMgr. They finish with
 * nextAlert, which schedules whichever enabled alarm or snooze fires first. Because nextAlert
 * picks from the whole enabled set, each change only needs to update stored state before it runs.
 */
package com.selmetra.alarm;

import android.content.Context;

import com.brabelor.util.Log;

public class AlarmCore {

    /**
     * Returns the computed next firing time. A pending snooze that would ring after the new alarm
     * is dropped and shown as timed out; for a one-shot cycle the stored a.trigger is compared
     * instead, because triggerTime gives a year-0 time for such cycles.
     */
    public static long addAlarm(Context ctx, Alarm a) {
        Log.d("new-zzm", "AlarmCore.addAlarm");
        long timeInMills = AlarmDao.addAlarm(ctx, a);
        AlarmMgr am = AlarmMgr.getInstance(ctx);
        Alarm snoozeAlarm = am.getEnableSnooze();
        if (snoozeAlarm != null) {
            if (snoozeAlarm.trigger > (a.cycle.isOnce() ? a.trigger : timeInMills)) {
                am.clearSnooze();
                AlertMgr alert = AlertMgr.getInstance(ctx);
                alert.showTimeout(snoozeAlarm);
            }
        }
        nextAlert(ctx);
        return timeInMills;
    }

    public static long setAlarm(Context ctx, Alarm a) {
        Log.d("new-zzm", "AlarmCore.setAlarm");
        long timeInMills = AlarmDao.setAlarm(ctx, a);
        // Drops a snooze belonging to this alarm and cancels its shown alert before nextAlert
        // reschedules from the updated row.
        clearPreference(ctx, a.id, true);
        nextAlert(ctx);
        return timeInMills;
    }

    public static void enableAlarm(Context ctx, Alarm a, boolean enable) {
        Log.d("new-zzm", "AlarmCore.enableAlarm");
        // Mutates the caller's Alarm, which is then written back with all its fields, not just the
        // enabled flag.
        a.enabled = enable;
        AlarmDao.setAlarm(ctx, a);
        clearPreference(ctx, a.id, true);
        nextAlert(ctx);
    }

    /**
     * Same as the three-argument form, except that cleanPrefer false leaves this alarm's snooze
     * and shown alert in place.
     */
    public static void enableAlarm(Context ctx, Alarm a, boolean enable, boolean cleanPrefer) {
        Log.d("new-zzm", "AlarmCore.enableAlarm");
        a.enabled = enable;
        AlarmDao.setAlarm(ctx, a);
        if (cleanPrefer) {
            clearPreference(ctx, a.id, true);
        }
        nextAlert(ctx);
    }

    public static void enableAlarm(Context ctx, int id, boolean enable, boolean cleanPrefer) {
        Alarm a = AlarmDao.getAlarm(ctx.getContentResolver(), id);
        // A deleted row has nothing to enable.
        if (a != null) {
            enableAlarm(ctx, a, enable, cleanPrefer);
        }
    }

    public static void enableAlarm(Context ctx, int id, boolean enable) {
        Alarm a = AlarmDao.getAlarm(ctx.getContentResolver(), id);
        if (a != null) {
            enableAlarm(ctx, a, enable);
        }
    }

    public static void delAlarm(Context ctx, int id) {
        Log.d("new-zzm", "AlarmCore.delAlarm");
        AlarmDao.deleteAlarm(ctx, id);
        clearPreference(ctx, id, true);
        nextAlert(ctx);
    }

    public static void dismissAlarm(Context ctx, int id, boolean setNextAlert) {
        Log.d("new-zzm", "AlarmCore.dismissAlarm");
        // The dismissed alarm's alert is always cancelled; setNextAlert reschedules what is next.
        clearPreference(ctx, id, true);
        if (setNextAlert) {
            nextAlert(ctx);
        }
    }

    public static boolean snoozeAlarm(Context ctx, Alarm alarm, boolean notifyFailed) {
        Log.d("new-zzm", "AlarmCore.snoozeAlarm");
        if (alarm == null)
            throw new NullPointerException();
        AlertMgr alert = AlertMgr.getInstance(ctx);
        AlarmMgr am = AlarmMgr.getInstance(ctx);
        // Saving the snooze can report that it already timed out; that case either broadcasts a
        // timeout or quietly cancels the alert, then clears the snooze, and nextAlert runs in both
        // cases.
        boolean isDelayed = am.snoozeAlarm(alarm);
        if (!isDelayed) {
            Log.f("snooze", "AlarmCore.snoozeAlarm - snooze failed : " + notifyFailed);
            if (notifyFailed) {
                alert.showTimeout(alarm);
            } else {
                alert.cancel(alarm.id);
            }
            am.clearSnooze();
        }
        nextAlert(ctx);
        // False when snoozing failed and the snooze was cleared.
        return isDelayed;
    }

    public static boolean canSnoozed(Context ctx, int id) {
        AlarmMgr am = AlarmMgr.getInstance(ctx);
        return am.canSnoozed(id);
    }

    public static void resetSnoozedAlarm(Context mCtx, int id) {
        AlarmMgr am = AlarmMgr.getInstance(mCtx);
        am.resetSnoozedAlarm(id);
    }

    /**
     * Clears the snooze only when it belongs to this id; with cancel true it also removes the
     * alarm's notification and broadcasts ACTION_ALARM_KILLED for the id.
     */
    public static void clearPreference(Context ctx, int id, boolean cancel) {
        AlarmMgr am = AlarmMgr.getInstance(ctx);
        if (id == -1 || am.isSnoozed(id)) {
            am.clearSnooze();
        }
        if (cancel) {
            AlertMgr alert = AlertMgr.getInstance(ctx);
            alert.cancel(id);
        }
    }

    /**
     * 1. first check snooze alert
     * 2. the enable alarm
     * 3. if all failed then disable alarm
     *
     * @return true: has alert enabled, false: no more alert
     */
    public static boolean nextAlert(Context ctx) {
        AlarmMgr am = AlarmMgr.getInstance(ctx);
        Alarm a = am.nextAlarm();

        if (a == null) {
            Log.f("snooze", "AlarmCore.nextAlert: a=null");
            AlertMgr alert = AlertMgr.getInstance(ctx);
            alert.disable();
            return false;
        }

        Log.f("snooze", "AlarmCore.nextAlert: " + a.label);

        // A snooze is announced by a SNOOZE broadcast and notification, and is then scheduled like
        // any alarm at its own trigger time.
        if (a.type == Alarm.ALARM_SNOOZE) {
            Log.f("snooze", "AlarmCore.nextAlert: a.type == Alarm.ALARM_SNOOZE");
            AlertMgr alert = AlertMgr.getInstance(ctx);
            alert.snooze(a);
        }

        AlertMgr alert = AlertMgr.getInstance(ctx);
        // Replaces whatever alert was scheduled before, because AlertMgr.enable always uses the
        // same PendingIntent identity.
        alert.enable(a, a.trigger);
        return true;
    }
}
