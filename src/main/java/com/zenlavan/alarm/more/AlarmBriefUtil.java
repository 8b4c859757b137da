/*
 * Turns an Alarm into display text for list rows and notifications: clock text, a full trigger
 * date, a repeat description, and briefs of the form label(repeat). One instance is kept, built on
 * the application context, and the cycle name array is loaded once. The repeat text takes its
 * source from the cycle type: locale weekday names, a date pattern per type from resources, an
 * hourly format string, or the cycle name array.
 */
package com.zenlavan.alarm.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.zenlavan.alarm.R;
import com.selmetra.nny.edit.CycleEditor;
import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCalc;
import com.selmetra.alarm.TimeCycle2;
import com.selmetra.alarm.TimeRecord;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 将警铃信息转换为详细字符串信息
 */
public class AlarmBriefUtil
{

    String   mCycleStrings[];
    Context  mCtx;
    
    /**
     * Created lazily under the class lock in getInstance. The ctx passed on later calls is
     * ignored.
     */
    static AlarmBriefUtil mInstance;
    
    public synchronized static AlarmBriefUtil getInstance(Context ctx)
    {
        if( mInstance==null )
            mInstance = new AlarmBriefUtil(ctx.getApplicationContext());
        return mInstance;
    }
    
    private AlarmBriefUtil(Context ctx)
    {
        mCtx = ctx;
        mCycleStrings = ctx.getResources().getStringArray( R.array.alerm_cycle );
    }
    
    public String getCycleString(TimeCycle2 cycle)
    {
        String ret = "";
        /* 每周几重复 */
        if( cycle.getCycle()==TimeCycle2.TYPE_WEEK )
        {
            /* 返回每周几重复的信息 */
            String weekDays[] = new DateFormatSymbols().getShortWeekdays();
            for(int i=0; i!=7; i++)
            {
                if( cycle.isWeekSet(i) )
                    ret += weekDays[i+1] + " ";
            }
        }
        else
        {
            /* 对于其它重复方式，直接从字符串加载 */
            ret = mCycleStrings[CycleEditor.getCyclePosition(cycle)];
        }
        return ret;
    }

    /**
     * 报名简单的时间格式
     */
    @SuppressLint("DefaultLocale")
    public String getBaseTimeString(Alarm alarm, Calendar trigger)
    {
        String ret;
        /* 每小时重复 */
        if( alarm.cycle.getCycle() == TimeCycle2.TYPE_HOUR )
        {
            /* NOTE: 不使用系统时间格式 */
            int hour = alarm.time.get(TimeRecord.HOUR);
            int min = alarm.time.get(TimeRecord.MINUTE);
            ret = String.format("%02d:%02d", hour, min);
        }
        else
        {
            /* 对其它循环类型，显示触发时间 */
            ret = (String) DateFormat.format("kk:mm", trigger);
        }
        return ret;
    }
    
    public String getShortTimeString(Calendar trigger)
    {
        return  (String) DateFormat.format("kk:mm", trigger);
    }
    /**
     * 触发时间的详细显示
     */
    public String getTriggerDetail(TimeCycle2 tc, Calendar trigger)
    {
        return (String) DateFormat.format("yyyy/MM/dd kk:mm", trigger);
    }

    /**
     * 返回警铃的重复方式文字说明。
     */
    public String getCycleString(Alarm alarm)
    {
        String ret;
        TimeCycle2 tc = alarm.cycle;
        // The computed next trigger feeds the month and year patterns. The once branch replaces it
        // with the stored trigger millis, and the hourly branch does not read it.
        Calendar trigger = AlarmCalc.triggerTime(alarm.time, alarm.cycle);
        switch (tc.getCycle())
        {
        case TimeCycle2.TYPE_ONCE: /* 只响一次 */
            trigger.setTimeInMillis(alarm.trigger);
            ret = DateFormat.format(mCtx.getString(R.string.time_format_once), trigger).toString();
            break;

        case TimeCycle2.TYPE_MONTH: /* 每月 */
            ret = DateFormat.format(mCtx.getString(R.string.time_format_every_month), trigger).toString();
            break;

        case TimeCycle2.TYPE_YEAR: /* 每年 */
            ret = DateFormat.format(mCtx.getString(R.string.time_format_every_year), trigger).toString();
            break;
            
        case TimeCycle2.TYPE_HOUR: /* 每小时 */
            // The cycle's flags value fills the placeholder of the resource format string.
            ret = mCtx.getString(R.string.edit_dlg_cycle_hour_item,
                    tc.getFlags());
            break;
            
        default:
            // Week cycles and any type not listed above fall through to
            // getCycleString(TimeCycle2), which treats only week cycles specially.
            ret = getCycleString(tc);
            break;
        }
        return ret;
    }
    
    /** 获取警铃的时间显示文字 */
    public String getTimeString(Alarm alarm)
    {
        Calendar trigger;
        // When trigger is 0, the time is computed from the alarm's time and cycle. Any other value
        // is taken as epoch millis, and either way the result is formatted as yyyy/MM/dd kk:mm.
        if( alarm.trigger==0 )
        {
            /* 更新循环方案 */
            trigger = AlarmCalc.triggerTime(alarm.time, alarm.cycle);
        }
        else
        {
            trigger = Calendar.getInstance();
            trigger.setTimeInMillis(alarm.trigger);                   /* NOTE: 使用当前的 trigger */
        }
        return getTriggerDetail(alarm.cycle, trigger);
    }
    
    /** 获取警铃显示标题 */
    public String getAlarmTitle(Alarm alarm)
    {
        return getTimeString(alarm);
    }
    
    /** 获取警铃显示的文字信息 */
    public String getAlarmBrief(Alarm alarm)
    {
        /* 显示警铃以备信息以及重复信息 */
        String brief = alarm.label+"("+getCycleString(alarm)+")";
        return brief;
    }
    /*
     * =============================================================
     *  通知栏的信息生成
     * =============================================================
     */
    
    /** 警铃触发时的通知标题 */
    public String getAlertTitle(Alarm alarm)
    {
        return mCtx.getString(R.string.notify_alert_title);
    }
    
    /** 警铃触发时的通知显示信息 */
    public String getAlertBrief(Alarm alarm)
    {
        /* 显示警铃以备信息以及重复信息 */
        return alarm.label+"("+getCycleString(alarm)+")";
    }

    /** 小睡时的通知标题 */
    public String getSnoozedTitle(Alarm alarm)
    {
        return mCtx.getString(R.string.notify_snooze_title);
    }
    
    /** 小睡时的通知显示信息 */
    public String getSnoozedBrief(Alarm alarm)
    {
        return alarm.label+"("+getCycleString(alarm)+")";
    }
    
    /** 警铃超时的通知标题 */
    public String getTimeoutTitle(Alarm alarm)
    {
        return mCtx.getString(R.string.notify_done_title);
    }
    
    /** 警铃超时的通知显示信息 */
    public String getTimeoutBrief(Alarm alarm)
    {
        return alarm.label+"("+getCycleString(alarm)+")";
    }
}
