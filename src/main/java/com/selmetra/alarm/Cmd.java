/*
 * Names the broadcast actions and extra keys that AlertMgr attaches through the put and broadcast
 * methods of the UxCommand base.
 */
package com.selmetra.alarm;

import com.brabelor.cmm.UxCommand;

public class Cmd extends UxCommand {
    public static final String ACTION_ALARM_MAIN = "act.MAIN";
    public static final String ACTION_ALARM_ALERT = "act.ALERT";
    public static final String ACTION_ALARM_KILLED = "act.KILLED";
    public static final String ACTION_ALARM_DISMISS = "act.DISMISS";
    public static final String ACTION_ALARM_SNOOZE = "act.SNOOZE";
    public static final String ACTION_ALARM_TIMEOUT = "act.TIMEOUT";


    public Cmd(String cmd) {
        super(cmd);
    }

    static public class Alert {
        public static final String EXTRA_ALARM = "alt.alarm";
        public static final String EXTRA_ALARM_ID = "alt.alarmid";
        /**
         * Key for the marshalled Alarm bytes that AlertMgr.enable attaches to the scheduled alert
         * intent.
         */
        public static final String EXTRA_RAW = "alt.raw";
        public final static String ALARM_KILLED_TIMEOUT = "sn.tm";
    }
}
