/*
 * Holds one alarm together with the list row built for it, and switches that row between three
 * panels: normal detail, a delete hint and an enable/disable hint. The adapter sets the shared
 * drawable arrays first. createView then inflates the row and fills it through updateView, and the
 * show methods, driven by swipe callbacks, need createView to have run. canEnabled compares the
 * alarm's trigger time with the current clock to decide whether a swipe may enable it.
 */
package com.zenlavan.alarm.more;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavan.alarm.R;
import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCalc;
import com.selmetra.alarm.TimeCycle2;

import java.util.Calendar;

public class AlarmDetailView
{
    Context        mCtx;
    AlarmBriefUtil mAUtil;
    Alarm          mAlarm;
    int            mnPosition;
    
    View           mCtnMain;       /** 警铃列表视图的主窗口 */
    View           mCtnDetail;     /** 警铃显示 */
    View           mCtnDis;        /** 警铃禁用或启用的背景及提示文字 */
    View           mCtnDel;        /** 警铃删除的背景及提示文字 */
    
    ImageView      mivState;       /** 启用或禁用图标 */
    TextView       mtvBrief;       /** 更详细的说明 */
    TextView       mtvCycle;       /** 警铃的重复说明 */
    TextView       mtvClock;       /** 警铃触发的时间显示视图 */
    TextView       mtvTipDel;      /** 删除提示 */
    TextView       mtvTipDis;      /** 禁用或启用提示  */
    
    /**
     * Arrays owned by the adapter. This object only reads them and never recycles them.
     */
    TypedArray     mColorResId;
    TypedArray     mStatesResId;

    public AlarmDetailView(Context ctx, Alarm alarm, AlarmBriefUtil util)
    {
        mCtx = ctx;
        mAlarm = alarm;
        mAUtil = util;
    }

    /**
     * 设置资源
     * 
     * @param statesResId
     *            图标的资源
     * @param colorResId
     *            背景的资源
     */
    public void setResIds(TypedArray statesResId, TypedArray colorResId)
    {
        mStatesResId = statesResId;
        mColorResId = colorResId;
    }

    /**
     * 创建警铃列表的一条条目
     * 
     * @return 创建的视图
     */
    @SuppressWarnings("deprecation")
    public View createView(LayoutInflater inflater, int position, Typeface typeface)
    {
        /* 创建 UI 元素 */
        mnPosition = position;
        // Inflated with no parent, so the root's layout parameters from XML are dropped and the
        // list supplies its own.
        mCtnMain = inflater.inflate(R.layout.listitem_alarm, null);
        mCtnDel     = mCtnMain.findViewById(R.id.li_alarm_ctn_delete);
        mCtnDetail  = mCtnMain.findViewById(R.id.li_alarm_ctn_detail);
        mCtnDis     = mCtnMain.findViewById(R.id.li_alarm_ctn_disable);
        mtvTipDel   = (TextView)  mCtnMain.findViewById(R.id.li_alarm_tv_del);
        mtvTipDis   = (TextView) mCtnMain.findViewById(R.id.li_alarm_tv_dis);
        mtvClock   = (TextView) mCtnMain.findViewById(R.id.li_alarm_tv_clock);
        mtvCycle   = (TextView) mCtnMain.findViewById(R.id.li_alarm_tv_recycle);
        mtvBrief    = (TextView)  mCtnMain.findViewById(R.id.li_alarm_tv_brief);
        mivState    = (ImageView) mCtnMain.findViewById(R.id.li_alarm_iv_state);
        // 应用用户自定义字体
        mtvBrief.setTypeface(typeface);
        mtvClock.setTypeface(typeface);
        mtvCycle.setTypeface(typeface);
        // 更新 UI 元素的显示
        updateView();
        // The tag lets code that holds only the row view get back to this object.
        mCtnMain.setTag(this);
        return mCtnMain;
    }
    
    /**
     * 更新 UI 的显示。
     */
    public void updateView()
    {
        Calendar trigger = calcTrigger(mAlarm);
        /* 若警铃启用，则从主题中返回和位置相关的颜色。为避免分配大量资源，循环用颜色 */
        /* 显示文字说明 */
        mtvBrief.setText(mAlarm.label);
        mtvClock.setText(mAUtil.getBaseTimeString(mAlarm, trigger));
        mtvCycle.setText(mAUtil.getCycleString(mAlarm));
        /* 设置 UI 资源 */
        if( mStatesResId!=null && mColorResId!=null )
        {
            int index;
            if( mAlarm.enabled )
            {
                // Enabled rows cycle through three colours by position, so position 7 gives index
                // 1. Disabled rows always use entry 3.
                index = mnPosition%3;
            }
            else
            {
                index = 3;
            }
            mCtnDetail.setBackgroundDrawable(mColorResId.getDrawable(index));
            mivState.setImageDrawable(mStatesResId.getDrawable(index));
        }
    }

    /** 显示删除窗口 */
    public void showDelete(boolean will)
    {
        mCtnDel.setVisibility(View.VISIBLE);
        mCtnDetail.setVisibility(View.GONE);
        mCtnDis.setVisibility(View.GONE);
        // will is true while the swipe is short of its threshold, giving gray prompt text. It is
        // false once past the threshold, giving red text.
        if( will )
        {
            mtvTipDel.setText(R.string.edit_gesture_toright_delete);
            mtvTipDel.setTextColor(Color.GRAY);
        }
        else
        {
            mtvTipDel.setText(R.string.edit_gesture_right_delete);
            mtvTipDel.setTextColor(Color.RED);
        }
    }

    /** 显示禁用窗口 */
    public void showDisable(boolean will)
    {
        mCtnDel.setVisibility(View.GONE);
        mCtnDetail.setVisibility(View.GONE);
        mCtnDis.setVisibility(View.VISIBLE);
        // An expired alarm shows the expired message whatever will is. This matches enableAlarm,
        // which will not enable it.
        if( !canEnabled() )
        {
            mtvTipDis.setText(mCtx.getString(R.string.edit_alarm_expired));
            mtvTipDis.setTextColor(Color.GRAY);
        }
        else
        {
            // The prompt names the opposite of the current state: disable for an enabled alarm,
            // enable for a disabled one. Past the threshold (will false) the text turns orange
            // instead of gray.
            if( will )
            {
                int id;
                if( mAlarm.enabled )
                {
                    id = R.string.edit_gesture_toleft_disable;
                }
                else
                {
                    id = R.string.edit_gesture_toleft_enable;
                }
                mtvTipDis.setText(id);
                mtvTipDis.setTextColor(Color.GRAY);
            }
            else
            {
                /* 准备操作 */
                int stringId;
                if( mAlarm.enabled )
                {
                    stringId = R.string.edit_gesture_left_disable;
                }
                else
                {
                    stringId = R.string.edit_gesture_left_enable;
                }
                mtvTipDis.setText(stringId);
                /* 要启用的警铃更容易显示颜色 */
                mtvTipDis.setTextColor(0xffff8800);
            }
        }
    }

    /** 显示正常警铃提醒窗口 */
    public void showDetail()
    {
        mCtnDel.setVisibility(View.GONE);
        mCtnDetail.setVisibility(View.VISIBLE);
        mCtnDis.setVisibility(View.GONE);
    }

    /** 警铃的时间到达 */
    public boolean canEnabled()
    {
        /* 计算触发的时间 */
        Calendar trigger = calcTrigger(mAlarm);
        long now = System.currentTimeMillis();
        long at  = trigger.getTimeInMillis();
        // This allows one second of grace. With a trigger at 10:00:00.000, a now of 10:00:00.500
        // still returns true and a now of 10:00:01.000 returns false.
        return now<at+1000;
    }

    /**
     * Both updateView and canEnabled call this, so the clock text and the enable check use the
     * same trigger rule.
     */
    public Calendar calcTrigger(Alarm alarm)
    {
        Calendar trigger = AlarmCalc.triggerTime(alarm.time, alarm.cycle);
        /* 只响一次 */
        if( alarm.cycle.getCycle()==TimeCycle2.TYPE_ONCE )
        {
            // A once alarm uses its stored trigger. A stored 0 becomes the 1970 epoch, so
            // canEnabled returns false for it.
            trigger.setTimeInMillis(alarm.trigger);       /* NOTE: 使用当前的 trigger */
        }
        return trigger;
    }
}
