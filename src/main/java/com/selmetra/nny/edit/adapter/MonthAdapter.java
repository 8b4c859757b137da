/*
 * Month dial of 12 marks whose labels are one-based while positions and values stay zero-based:
 * position 0 shows "1" and returns 0, so callers pass and receive months counted from zero.
 */
package com.selmetra.nny.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

public class MonthAdapter extends DialAdapter {
	public MonthAdapter(Context ctx, int month) {
		super(ctx);
		this.setPosition(month);
		mnMax = 11;
	}

	
	@Override
	public String getMarkText(int position) {
		return String.valueOf(position + 1);
	}

	@Override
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
	
	@Override
	public long getValue(int position) {
		return position;
	}
}
