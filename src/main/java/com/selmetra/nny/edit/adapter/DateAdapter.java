/*
 * Day-of-month dial with 31 marks labelled 1 to 31. Positions are zero-based, so a date maps to
 * position date-1, and getValue adds the one back.
 */
package com.selmetra.nny.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

public class DateAdapter extends DialAdapter {
	
	public DateAdapter(Context ctx, int date) {
		super(ctx);
		mnMax = 30;	
		this.setPosition(date-1);
	}
	
	public DateAdapter(Context ctx, int date, int maxDate) {
		super(ctx);
		mCtx = ctx;
		mnMax = maxDate-1;
		// Dates past maxDate are clamped: with maxDate 30 and date 31, the position becomes 29,
		// the last reachable one.
		if(date >= maxDate) date = maxDate;
		this.setPosition(date-1);
	}

	@Override
	public String getMarkText(int position) {
		return String.valueOf(position + 1);
	}

	@Override
	public int getMarkCount() {
		return 31;
	}

	@Override
	public int getBtnDrawable() {
		return Skin.getDrawable(mCtx, "dial_nav_date");
	}

	@Override
	public int getDialDrawable() {
		return Skin.getDrawable(mCtx, "dial_mark_31");
	}
	
	@Override
	public long getValue(int position) {
		return position+1;
	}
}
