/*
 * Day-of-month dial: positions are zero-based while labels and values are one-based, so position 0
 * shows and returns 1.
 */
package com.zenlavan.alarm.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

public class DateAdapter extends DialAdapter {

	public DateAdapter(Context ctx, int nSelf) {
		super(ctx);
		mnMax = 30;
		setPosition(nSelf - 1);
	}

	public DateAdapter(Context ctx, int nSelf, int nMax) {
		super(ctx);
		mCtx = ctx;
		// With nMax days the last position is nMax - 1, and a selected day past the limit is
		// clamped: nMax 30 and nSelf 31 give position 29.
		mnMax = nMax - 1;
		if (nSelf >= nMax) {
			nSelf = nMax;
		}
		setPosition(nSelf - 1);
	}

	@Override
	public String getMarkText(int nIndex) {
		return "" + (nIndex + 1);
	}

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
	public long getValue(int nPos) {
		return nPos + 1;
	}

}
