/*
 * Holds one Alarm together with its list row, builds the row from a layout and switches it between
 * three panels: details, a delete prompt and an enable/disable prompt. createView must run before
 * updateView or any show method, because it looks up the child views. setResIds should come first
 * so updateView can colour the row. Trigger time comes from calcTrigger, which canEnabled also
 * uses to decide whether an alarm has already passed.
 */
package com.selmetra.nny.more;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCalc;
import com.selmetra.alarm.TimeCycle2;
import com.zenlavan.alarm.R;

import java.util.Calendar;

/**
 * 闹钟信息的显示元素
 */
public class AlarmDetailView {
	Context mCtx;
	Alarm mAlarm;
	int mnPosition;
	AlarmBriefUtil mAUtil;

	TypedArray mStatesResId;
	TypedArray mColorResId;

	View mCtnMain;
	View mCtnDel;
	View mCtnDetail;
	View mCtnDis;

	TextView mtvTipDel;
	TextView mtvTipDis;

	TextView mtvClock;
	TextView mtvCycle;
	TextView mtvBrief;
	ImageView mivState;

	public AlarmDetailView(Context ctx, Alarm alarm, AlarmBriefUtil util) {
		mCtx = ctx;
		mAlarm = alarm;
		mAUtil = util;
	}

	public void setResIds(TypedArray states, TypedArray colors) {
		mStatesResId = states;
		mColorResId = colors;
	}

	public View createView(LayoutInflater in, int position, Typeface tf) {
		// Kept for updateView, which picks the row colour from the position.
		mnPosition = position;
		mCtnMain = in.inflate(R.layout.listitem_alarm, null);

		mCtnDel = mCtnMain.findViewById(R.id.li_alarm_ctn_delete);
		mCtnDetail = mCtnMain.findViewById(R.id.li_alarm_ctn_detail);
		mCtnDis = mCtnMain.findViewById(R.id.li_alarm_ctn_disable);

		mtvTipDel = (TextView) mCtnMain.findViewById(R.id.li_alarm_tv_del);
		mtvTipDis = (TextView) mCtnMain.findViewById(R.id.li_alarm_tv_dis);

		mtvClock = (TextView) mCtnMain.findViewById(R.id.li_alarm_tv_clock);
		mtvCycle = (TextView) mCtnMain.findViewById(R.id.li_alarm_tv_recycle);
		mtvBrief = (TextView) mCtnMain.findViewById(R.id.li_alarm_tv_brief);
		mivState = (ImageView) mCtnMain.findViewById(R.id.li_alarm_iv_state);

		mtvBrief.setTypeface(tf);
		mtvClock.setTypeface(tf);
		mtvCycle.setTypeface(tf);

		updateView();

		// The tag lets code holding only the row view get back to this item.
		mCtnMain.setTag(this);
		return mCtnMain;
	}

	public void updateView() {
		Calendar trigger = calcTrigger(mAlarm);
		mtvBrief.setText(mAlarm.label);
		mtvClock.setText(mAUtil.getBaseTimeString(mAlarm, trigger));
		mtvCycle.setText(mAUtil.getCycleString(mAlarm));
		// For enabled alarms the index cycles from 0 to 2 with the row position, and 3 marks a
		// disabled alarm, so both arrays need at least four entries. Position 4 enabled gives 1,
		// and any disabled row gives 3. Without setResIds the row keeps the layout's own
		// drawables.
		if (mStatesResId != null && mColorResId != null) {
			int i = mAlarm.enabled ? (mnPosition % 3) : 3;
			mCtnDetail.setBackgroundDrawable(mColorResId.getDrawable(i));
			mivState.setImageDrawable(mStatesResId.getDrawable(i));
		}
	}

	/**
	 * will is true while the gesture has not yet reached the drop threshold, which shows a gray
	 * hint; it is false once the threshold is reached, which shows the red confirm text.
	 */
	public void showDelete(boolean will) {
		mCtnDel.setVisibility(View.VISIBLE);
		mCtnDetail.setVisibility(View.GONE);
		mCtnDis.setVisibility(View.GONE);
		if (will) {
			mtvTipDel.setText(R.string.edit_gesture_toright_delete);
			mtvTipDel.setTextColor(Color.GRAY);
		} else {
			mtvTipDel.setText(R.string.edit_gesture_right_delete);
			mtvTipDel.setTextColor(Color.RED);
		}
	}

	public void showDisable(boolean will) {
		mCtnDel.setVisibility(View.GONE);
		mCtnDetail.setVisibility(View.GONE);
		mCtnDis.setVisibility(View.VISIBLE);
		// An alarm that has passed shows an expired note instead of a toggle hint, matching
		// enableAlarm, which will not switch it on.
		if (!canEnabled()) {
			mtvTipDis.setText(mCtx.getString(R.string.edit_alarm_expired));
			mtvTipDis.setTextColor(Color.GRAY);
		} else {
			if (will) {
				mtvTipDis.setText(mAlarm.enabled ? R.string.edit_gesture_toleft_disable
						: R.string.edit_gesture_toleft_enable);
				mtvTipDis.setTextColor(Color.GRAY);
			} else {
				mtvTipDis.setText(mAlarm.enabled ? R.string.edit_gesture_left_disable
						: R.string.edit_gesture_left_enable);
				mtvTipDis.setTextColor(Color.rgb(255, 136, 0));
			}
		}
	}

	public void showDetail() {
		mCtnDel.setVisibility(View.GONE);
		mCtnDetail.setVisibility(View.VISIBLE);
		mCtnDis.setVisibility(View.GONE);
	}

	public boolean canEnabled() {
		Calendar trigger = calcTrigger(mAlarm);
		long now = System.currentTimeMillis(); // 当前时间
		long since = trigger.getTimeInMillis(); // 触发时间
		// The trigger stays valid for one second after it is reached: a trigger at 08:00:00.000
		// can still be enabled at 08:00:00.999 but not at 08:00:01.000.
		if (now >= since + 1000)// 让过一秒啊
			return false;
		return true;
	}

	public Calendar calcTrigger(Alarm alarm) {
		Calendar trigger = AlarmCalc.triggerTime(alarm.time, alarm.cycle);
		if (alarm.cycle.getCycle() == TimeCycle2.TYPE_ONCE)
			trigger.setTimeInMillis(alarm.trigger);// 单次响铃的， 按触发时间
		return trigger;
	}
}
