/*
 * Year dial of eight consecutive years starting at a base year, which is the current year, or the
 * given year if that is earlier.
 */
package com.selmetra.nny.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

import java.util.Calendar;

public class YearAdapter extends DialAdapter {
	int mnYear;
	public YearAdapter(Context ctx, int year) {
		super(ctx);
		mnYear = Calendar.getInstance().get(Calendar.YEAR);
		if(mnYear > year) mnYear = year;
		mnMax = 7;
		// Position is the offset from the base: with base Y and year Y+3 the dial sits on mark 3,
		// labelled and valued Y+3; an earlier year becomes the base and sits on mark 0.
		this.setPosition(year-mnYear);
	}

	@Override
	public String getMarkText(int position) {
		return String.valueOf(mnYear + position);
	}

	@Override
	public int getMarkCount() {
		return 8;
	}

	@Override
	public int getBtnDrawable() {
		return Skin.getDrawable(mCtx, "dial_nav_year");
	}

	@Override
	public int getDialDrawable() {
		return Skin.getDrawable(mCtx, "dial_mark_8");
	}
	
	@Override
	public long getValue(int position) {
		return mnYear + position;
	}
}
