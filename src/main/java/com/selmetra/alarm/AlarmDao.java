/*
 * Reads and writes alarm rows through the content provider at TBAlarm.CONTENT_URI. It turns Alarm
 * objects into ContentValues and cursor rows back into Alarm objects. Add and set also return the
 * alarm's next firing time computed by AlarmCalc, not a value read back from the row.
 */
package com.selmetra.alarm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selmetra.alarm.alert.RingManager;
import com.selmetra.alarm.db.TBAlarm;

public class AlarmDao {
    public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
        return contentResolver.query(
                TBAlarm.CONTENT_URI, TBAlarm.QUERY_COLUMNS,
                null, null, TBAlarm.DEFAULT_SORT_ORDER);
    }

    /**
     * Returns null when the provider gives no cursor or no row for this id; the cursor is closed
     * whenever one is returned.
     */
    public static Alarm getAlarm(ContentResolver contentResolver, int id) {
        Cursor c = contentResolver.query(
                ContentUris.withAppendedId(TBAlarm.CONTENT_URI, id),
                TBAlarm.QUERY_COLUMNS, null, null, null);
        Alarm a = null;

        if (c != null) {
            if (c.moveToFirst()) {
                a = new Alarm(c);
            }
            c.close();
        }
        return a;
    }

    public static Cursor getEnabledAlarm(ContentResolver cr) {
        return cr.query(
                TBAlarm.CONTENT_URI, TBAlarm.QUERY_COLUMNS,
                TBAlarm.WHERE_ENABLED, null, null);
    }

    public static void enableAlarm(Context context, Alarm alarm, boolean enabled) {
        if (alarm == null) return;
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues(2);
        values.put(TBAlarm.Columns.ENABLED, enabled ? 1 : 0);
        // Only enabling touches TRIGGER: when isRepeatSet() is false the computed time is stored,
        // otherwise 0, which AlarmMgr.nextAlarm later treats as "compute on demand". Disabling
        // leaves the stored trigger as it was.
        if (enabled) {
            long trigger = 0;
            if (!alarm.cycle.isRepeatSet()) {
                trigger = calculateAlarm(alarm);
            }
            values.put(TBAlarm.Columns.TRIGGER, trigger);
        }

        cr.update(ContentUris.withAppendedId(TBAlarm.CONTENT_URI, alarm.id),
                values, null, null);
    }

    public static long addAlarm(Context context, Alarm alarm) {
        ContentValues values = createContentValues(alarm);
        ContentResolver cr = context.getContentResolver();

        Uri uri = cr.insert(TBAlarm.CONTENT_URI, values);
        // The new row id is the last path segment of the returned URI, narrowed to int; it is
        // written into the caller's Alarm so later updates and deletes target this row.
        alarm.id = (int) ContentUris.parseId(uri);
        return calculateAlarm(alarm);
    }

    public static long setAlarm(Context context, Alarm alarm) {
        ContentValues values = createContentValues(alarm);
        ContentResolver cr = context.getContentResolver();
        // Rewrites every column from the object's current state; the returned time is freshly
        // computed, not the stored trigger.
        cr.update(ContentUris.withAppendedId(TBAlarm.CONTENT_URI, alarm.id), values, null, null);

        return calculateAlarm(alarm);
    }

    public static void deleteAlarm(Context context, int alarmId) {
        if (alarmId == -1) return;

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(TBAlarm.CONTENT_URI, alarmId);
        contentResolver.delete(uri, "", null);
    }

    /**
     * Builds the database values for the given alarm.
     */
    protected static ContentValues createContentValues(Alarm alarm) {
        ContentValues values = new ContentValues(8);
        boolean repeat = alarm.cycle.isRepeatSet();
        if (!repeat) {
            calculateAlarm(alarm);
        }
        values.put(TBAlarm.Columns.ENABLED, alarm.enabled ? 1 : 0);
        // TIME holds TimeRecord's string form, which Alarm.from(Cursor) parses back with new
        // TimeRecord(String).
        values.put(TBAlarm.Columns.TIME, alarm.time.toString());
        values.put(TBAlarm.Columns.TRIGGER, alarm.trigger);

        values.put(TBAlarm.Columns.CYCLE, alarm.cycle.getCycle());
        values.put(TBAlarm.Columns.CYCLE_FLAGS, alarm.cycle.getFlags());
        values.put(TBAlarm.Columns.VIBRATE, alarm.vibrate);
        values.put(TBAlarm.Columns.LABEL, alarm.label);
        // A null alert is stored as RING_SILENT, which Alarm.from(Cursor) reads back as silent.
        values.put(TBAlarm.Columns.ALERT, alarm.alert == null ? RingManager.RING_SILENT : alarm.alert.toString());

        return values;
    }

    protected static long calculateAlarm(Alarm alarm) {
        return AlarmCalc.triggerTime(alarm);
    }
}
