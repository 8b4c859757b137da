/*
 * Turns an alarm's time and repeat cycle into display strings for the alarm list and for
 * notification titles and briefs. One instance is built lazily on the application context and
 * loads the cycle names once. Every brief method combines the label with getCycleString(Alarm),
 * which picks a date pattern or a name by cycle type.
 */
package com.selmetra.nny.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCalc;
import com.selmetra.alarm.TimeCycle2;
import com.selmetra.alarm.TimeRecord;
import com.selmetra.nny.edit.CycleEditor;
import com.zenlavan.alarm.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 闹钟信息辅助类
 */
public class AlarmBriefUtil {
	static AlarmBriefUtil mInstance;
	Context mCtx;
	String[] mCycleStrings;

	/**
	 * Synchronized so concurrent first calls create only one instance; the application context is
	 * kept so the singleton does not hold on to an activity.
	 */
	public synchronized static AlarmBriefUtil getInstance(Context ctx) {
		if (mInstance == null)
			mInstance = new AlarmBriefUtil(ctx.getApplicationContext());
		return mInstance;
	}

	private AlarmBriefUtil(Context ctx) {
		mCtx = ctx;
		// Indexed by CycleEditor.getCyclePosition in getCycleString(TimeCycle2).
		mCycleStrings = ctx.getResources().getStringArray(R.array.alerm_cycle);
	}

	public String getCycleString(TimeCycle2 cycle) {
		if (cycle.getCycle() == TimeCycle2.TYPE_WEEK) {// 一周内
			String[] week = new DateFormatSymbols().getShortWeekdays();
			String ret = "";
			// Bit i maps to week[i + 1] because the short-weekday array is indexed by Calendar day
			// constants, which start at 1, and index 0 is empty. With bits 0 and 2 set, an English
			// locale gives "Sun Tue " with a trailing space; with no bits set the result is an
			// empty string.
			for (int i = 0; i < 7; i++) {
				if (cycle.isWeekSet(i))
					ret += week[i + 1] + " ";
			}
			return ret;
		} else {
			return mCycleStrings[CycleEditor.getCyclePosition(cycle)];
		}
	}

	/**
	 * 获取基本时间显示串
	 */
	@SuppressLint("DefaultLocale")
	public String getBaseTimeString(Alarm a, Calendar trigger) {
		long ct = a.cycle.getCycle();
		String s_time;
		// Hourly alarms show the hour and minute stored in a.time, not the computed trigger.
		if (ct == TimeCycle2.TYPE_HOUR) {
			int hour = a.time.get(TimeRecord.HOUR);
			int min = a.time.get(TimeRecord.MINUTE);
			s_time = String.format("%02d:%02d", hour, min);
		} else {
			s_time = DateFormat.format("kk:mm", trigger).toString();
		}
		return s_time;
	}

	public String getShortTimeString(Calendar trigger) {
		return DateFormat.format("kk:mm", trigger).toString();
	}

	public String getTriggerDetail(TimeCycle2 tc, Calendar trigger) {
		return (String) DateFormat.format("yyyy/MM/dd kk:mm", trigger);
	}

	/**
	 * 获取时间周期的显示描述串
	 */
	public String getCycleString(Alarm alarm) {
		String s_cycle;
		TimeCycle2 tc = alarm.cycle;
		// Computed up front for the month and year patterns; the one-shot case overwrites it with
		// the stored trigger, and the hourly and weekly cases ignore it.
		Calendar trigger = AlarmCalc.triggerTime(alarm.time, alarm.cycle);
		switch (tc.getCycle()) {
		case TimeCycle2.TYPE_ONCE: // 此闹钟只响一次
			trigger.setTimeInMillis(alarm.trigger);
			s_cycle = DateFormat
					.format(mCtx.getString(R.string.time_format_once), trigger)
					.toString();
			break;
		case TimeCycle2.TYPE_MONTH:
			s_cycle = DateFormat.format(
					mCtx.getString(R.string.time_format_every_month), trigger)
					.toString();
			break;
		case TimeCycle2.TYPE_YEAR:
			s_cycle = DateFormat.format(
					mCtx.getString(R.string.time_format_every_year), trigger)
					.toString();
			break;
		case TimeCycle2.TYPE_HOUR:// 几小时重复
			// The cycle's flags value is passed as the format argument of the string resource.
			s_cycle = mCtx.getString(R.string.edit_dlg_cycle_hour_item,
					tc.getFlags());
			break;
		default:
			s_cycle = getCycleString(tc);
			break;
		}
		return s_cycle;
	}

	/**
	 * 获取Alarm的时间显示描述
	 */
	public String getTimeString(Alarm alarm) {
		String s_time;
		Calendar trigger;
		// A zero trigger is treated as no stored trigger, so the next trigger is computed from the
		// alarm's time and cycle.
		if (alarm.trigger == 0) {
			trigger = AlarmCalc.triggerTime(alarm.time, alarm.cycle);
		} else {
			trigger = Calendar.getInstance();
			trigger.setTimeInMillis(alarm.trigger);
		}
		s_time = getTriggerDetail(alarm.cycle, trigger);
		return s_time;
	}

	// --------------------------------------------------
	// 闹钟列表中的文字显示
	// --------------------------------------------------

	public String getAlarmTitle(Alarm alarm) {
		return getTimeString(alarm);
	}

	/**
	 * The list, alert, snoozed and timeout briefs all share this label(cycle) form; for example, a
	 * label Work with a Monday and Tuesday weekly cycle gives "Work(Mon Tue )".
	 */
	public String getAlarmBrief(Alarm alarm) {
		return alarm.label + "(" + getCycleString(alarm) + ")";
	}

	// --------------------------------------------------
	// 闹钟提醒时文字显示
	// --------------------------------------------------

	public String getAlertTitle(Alarm alarm) {
		return mCtx.getString(R.string.notify_alert_title);
	}

	public String getAlertBrief(Alarm alarm) {
		return alarm.label + "(" + getCycleString(alarm) + ")";
	}

	// --------------------------------------------------
	// 稍后提醒通知栏文字显示
	// --------------------------------------------------

	public String getSnoozedTitle(Alarm alarm) {
		return mCtx.getString(R.string.notify_snooze_title);
	}

	public String getSnoozedBrief(Alarm alarm) {
		return alarm.label + "(" + getCycleString(alarm) + ")";
	}

	// --------------------------------------------------
	// 闹钟过期
	// --------------------------------------------------
	public String getTimeoutTitle(Alarm alarm) {
		return mCtx.getString(R.string.notify_done_title);
	}

	public String getTimeoutBrief(Alarm alarm) {
		return alarm.label + "(" + getCycleString(alarm) + ")";
	}
}
