/*
 * Year dial of eight consecutive years starting at the earlier of the current year and the given
 * year. A position's value is that start year plus the position.
 */
package com.zenlavan.alarm.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

import java.util.Calendar;

public class YearAdapter extends DialAdapter {

	int mnYear = Calendar.getInstance().get(Calendar.YEAR);

	public YearAdapter(Context ctx, int nYear) {
		super(ctx);
		if (mnYear > nYear) {
			mnYear = nYear;
		}
		mnMax = 7;
		// Becomes an offset from the start year: with start Y, nYear Y + 2 gives position 2, and
		// an earlier year becomes the start itself, giving 0.
		nYear = nYear - mnYear;
		setPosition(nYear);
	}

	@Override
	public String getMarkText(int nIndex) {
		return "" + (mnYear + nIndex);
	}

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
	public long getValue(int nPos) {
		return mnYear + nPos;
	}

}
