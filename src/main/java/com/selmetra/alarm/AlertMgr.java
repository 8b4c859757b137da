/*
 * Turns a chosen alarm into platform actions: a wake-up AlarmManager entry that later broadcasts
 * ACTION_ALARM_ALERT, plus broadcasts and notifications for snooze, timeout and cancellation. Only
 * one alert is scheduled at a time, because enable and disable build the same broadcast
 * PendingIntent and each call replaces or cancels it.
 */
package com.selmetra.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.selmetra.alarm.alert.AlarmNotify2;

public class AlertMgr {
    Snooze mSnooze;
    Context mCtx;

    static AlertMgr mInstance;

    public static synchronized AlertMgr getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AlertMgr(context.getApplicationContext());
        }
        return mInstance;
    }

    private AlertMgr(Context context) {
        mCtx = context;
        mSnooze = Snooze.getInstance(mCtx);
    }

    public void disable() {
        AlarmManager am = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(Cmd.ACTION_ALARM_ALERT);
        // An intent with the same action and request code matches the entry set by enable, since
        // extras are ignored when PendingIntents are compared.
        PendingIntent sender = PendingIntent.getBroadcast(
                mCtx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
        AlarmNotify2.cancelAlarm(mCtx);
    }

    public void enable(Alarm alarm, long atTimeInMillis) {
        AlarmManager am = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(Cmd.ACTION_ALARM_ALERT);
        // The alarm travels as raw parcel bytes
        byte[] buf = toBytes(alarm);
        intent.putExtra(Cmd.Alert.EXTRA_RAW, buf);
        PendingIntent sender = PendingIntent.getBroadcast(
                mCtx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP takes wall-clock epoch milliseconds and wakes the device when it fires.
        am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
        AlarmNotify2.notifyAlarm(mCtx, alarm);
    }

    public void snooze(Alarm alarm) {
        Cmd cmd = new Cmd(Cmd.ACTION_ALARM_SNOOZE);
        cmd.put(Cmd.Alert.EXTRA_ALARM, alarm);
        cmd.broadcast(mCtx);

        AlarmNotify2.notifySnoozed(mCtx, alarm);
    }

    public void showTimeout(Alarm a) {
        Cmd cmd = new Cmd(Cmd.ACTION_ALARM_TIMEOUT);
        cmd.put(Cmd.Alert.EXTRA_ALARM, a);
        cmd.broadcast(mCtx);
        AlarmNotify2.notifyTimeout(mCtx, a, 0L);
    }

    /**
     * Removes this alarm's notification and broadcasts ACTION_ALARM_KILLED carrying the id.
     */
    public void cancel(int id) {
        AlarmNotify2.cancel(mCtx, id);

        Cmd cmd = new Cmd(Cmd.ACTION_ALARM_KILLED);
        cmd.put(Cmd.Alert.EXTRA_ALARM_ID, id);
        cmd.broadcast(mCtx);
    }

    /**
     * The receiver has to rebuild the alarm with Parcel.unmarshall and Alarm.from(Parcel); type is
     * not part of these bytes.
     */
    private byte[] toBytes(Alarm a) {
        Parcel p = Parcel.obtain();
        a.writeToParcel(p, 0);
        p.setDataPosition(0);

        byte[] bytes = p.marshall();
        p.recycle();
        return bytes;
    }
}
