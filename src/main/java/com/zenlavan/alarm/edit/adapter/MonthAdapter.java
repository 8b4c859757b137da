/*
 * Month dial: positions 0 to 11 are labelled 1 to 12, but getValue returns the zero-based
 * position, so the mark shown as 1 yields 0.
 */
package com.zenlavan.alarm.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

public class MonthAdapter extends DialAdapter {

	public MonthAdapter(Context ctx, int month) {
		super(ctx);
		setPosition(month);
		mnMax = 11;
	}

	@Override
	public String getMarkText(int nIndex) {
		return "" + (nIndex + 1);
	}

	public int getMarkCount() {
		return 12;
	}

	@Override
	public int getBtnDrawable() {
		return Skin.getDrawable(mCtx, "dial_nav_month");
	}

	@Override
	public int getDialDrawable() {
		return Skin.getDrawable(mCtx, "dial_mark_12");
	}

	/**
	 * Not shifted by one, unlike the label.
	 */
	@Override
	public long getValue(int nPos) {
		return nPos;
	}

}
