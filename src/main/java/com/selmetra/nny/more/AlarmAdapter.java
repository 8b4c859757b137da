/*
 * Backs the alarm list with AlarmDetailView items, building each row through its item and handing
 * it the shared state-icon and background TypedArrays and typeface. enableAlarm and deleteAlarm
 * look an item up by position, update storage through AlarmCore, then change the in-memory Alarm
 * or the list. recycle releases the TypedArrays, after which getView must no longer run.
 */
package com.selmetra.nny.more;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCore;
import com.zenlavan.alarm.R;
import com.brabelor.cmm.UxAdapter;
import com.brabelor.skin.Skin;

import java.util.ArrayList;

/**
 * 闹钟信息适配器
 */
public class AlarmAdapter extends UxAdapter<AlarmDetailView> {
	Context mCtx;
	LayoutInflater mInflater;
	TypedArray mColorResId;
	TypedArray mStatesResId;
	Typeface mTypeFace;

	public AlarmAdapter(Context ctx) {
		mCtx = ctx;
		mInflater = LayoutInflater.from(ctx);
		Resources res = ctx.getResources();
		mColorResId = res.obtainTypedArray(R.array.alarm_list_bkgnds);
		mStatesResId = res.obtainTypedArray(R.array.alarm_list_states);
		mData = new ArrayList<AlarmDetailView>();
		mTypeFace = Skin.getTypeface(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmDetailView dv = (AlarmDetailView) getItem(position);
		dv.setResIds(mStatesResId, mColorResId);
		return dv.createView(mInflater, position,mTypeFace);
	}

	public void enableAlarm(int position, boolean enabled, boolean bNotify) {
		AlarmDetailView dv = (AlarmDetailView) getItem(position);
		if (dv != null) {
			Alarm a = dv.mAlarm;
			// If the alarm's trigger time has passed, the alarm is only marked disabled in memory
			// and storage is left alone, so an expired alarm stays off whatever is requested.
			if (dv.canEnabled()) {
				AlarmCore.enableAlarm(mCtx, a.id, enabled);
				a.enabled = enabled;
			} else {
				a.enabled = false;
			}
			if (bNotify)
				notifyDataSetChanged();
		}
	}

	public void deleteAlarm(int position, boolean bNotify) {
		AlarmDetailView dv = (AlarmDetailView) getItem(position);
		if (dv != null) {
			Alarm a = dv.mAlarm;
			AlarmCore.delAlarm(mCtx, a.id);
			remove(dv, bNotify);
		}
	}

	public void recycle() {
		mStatesResId.recycle();
		mColorResId.recycle();
	}
}
