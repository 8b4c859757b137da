/*
 * Holds one alarm's settings and carries them between the database, parcels and intents. A row is
 * read through from(Cursor) by fixed column indexes, and a parcel through from(Parcel), which must
 * read fields in the exact order writeToParcel writes them. The scheduler marshals that parcel
 * into raw bytes for the alert broadcast. The type field is neither written to a parcel nor read
 * from a row, so an alarm rebuilt either way has type 0.
 */
package com.selmetra.alarm;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.selmetra.alarm.alert.RingManager;
import com.selmetra.alarm.db.TBAlarm;

public class Alarm implements Parcelable, TBAlarm {
    public static final int ALARM_OR = 1;
    public static final int ALARM_SNOOZE = 2;

    public int type; // ALARM_OR or ALARM_SNOOZE

    public int id;
    public boolean enabled;
    public TimeRecord time;
    public TimeCycle2 cycle;
    public boolean vibrate;
    public String label;
    public Uri alert;
    /**
     * Next firing time in epoch milliseconds; AlarmMgr treats 0 as "compute it now" and a nonzero
     * value in the past as expired.
     */
    public long trigger;
    public boolean silent;

    /**
     * id -1 marks an alarm not yet inserted; deleteAlarm ignores it and clearPreference treats it
     * as "clear any snooze".
     */
    public Alarm() {
        id = -1;
        time = new TimeRecord(System.currentTimeMillis());
        vibrate = true;
        cycle = new TimeCycle2(0, 0L);
        alert = RingManager.getDefaultRing();
    }

    public Alarm(Uri u) {
        id = -1;
        time = new TimeRecord(System.currentTimeMillis());
        vibrate = true;
        cycle = new TimeCycle2(0, 0L);
        alert = u;
    }

    public Alarm(Parcel p) {
        from(p);
    }

    public Alarm(Cursor c) {
        from(c);
    }

    /**
     * Copies every persisted field but not type; time, cycle and alert are assigned by reference,
     * so both alarms point at the same TimeRecord, TimeCycle2 and Uri objects.
     */
    public void copy(Alarm other) {
        id = other.id;
        enabled = other.enabled;
        time = other.time;
        cycle = other.cycle;
        trigger = other.trigger;
        vibrate = other.vibrate;
        label = other.label;
        silent = other.silent;
        alert = other.alert;
    }

    public void from(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;

        // readIntArray requires the array length to match the length writeIntArray recorded, so
        // time.getValues() must return ten values.
        int[] array = new int[10];
        p.readIntArray(array);
        time = new TimeRecord(array);

        int c = p.readInt();
        long l = p.readLong();
        cycle = new TimeCycle2(c, l);

        trigger = p.readLong();
        vibrate = p.readInt() == 1;
        label = p.readString();
        // A null alert written by writeParcelable reads back as null here.
        alert = p.readParcelable(null);
        silent = p.readInt() == 1;
    }

    /**
     * Columns are read by their INDEX_ positions, so TBAlarm.QUERY_COLUMNS must keep this order.
     */
    public void from(Cursor c) {
        String s;

        id = c.getInt(Columns.INDEX_ID);

        enabled = c.getInt(Columns.INDEX_ENABLE) == 1;

        s = c.getString(Columns.INDEX_TIME);
        time = new TimeRecord(s);

        int cy = c.getInt(Columns.INDEX_CYCLE);
        long l = c.getLong(Columns.INDEX_CYCLE_FLAGS);
        cycle = new TimeCycle2(cy, l);

        trigger = c.getLong(Columns.INDEX_TRIGGER);

        vibrate = c.getInt(Columns.INDEX_VIBRATE) == 1;

        label = c.getString(Columns.INDEX_LABEL);

        s = c.getString(Columns.INDEX_ALERT);
        // RING_SILENT is what createContentValues stores for a null alert; alert then stays null.
        if (RingManager.RING_SILENT.equals(s)) {
            silent = true;
        } else {
            if (s != null && s.length() >= 0) {
                alert = Uri.parse(s);
            }
            // A null column leaves alert as it was, which is null for a fresh Alarm(Cursor), so
            // the default ring is used instead.
            if (alert == null) {
                alert = RingManager.getDefaultRing();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(enabled ? 1 : 0);

        out.writeIntArray(time.getValues());
        out.writeInt(cycle.getCycle());
        out.writeLong(cycle.getFlags());
        out.writeLong(trigger);
        out.writeInt(vibrate ? 1 : 0);
        out.writeString(label);
        out.writeParcelable(alert, flags);
        out.writeInt(silent ? 1 : 0);
    }

    static public final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
