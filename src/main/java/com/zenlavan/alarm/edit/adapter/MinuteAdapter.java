/*
 * Minute dial with 60 marks, where position, label and value are the same number from 0 to 59; the
 * constructor starts at nSelf.
 */
package com.zenlavan.alarm.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

public class MinuteAdapter extends DialAdapter {

	public MinuteAdapter(Context ctx, int nSelf) {
		super(ctx);
		// Highest position, one less than the 60 marks.
		mnMax = 59;
		setPosition(nSelf);
	}

	@Override
	public String getMarkText(int nIndex) {
		return "" + nIndex;
	}

	public int getMarkCount() {
		return 60;
	}

	@Override
	public int getBtnDrawable() {
		return Skin.getDrawable(mCtx, "dial_nav_minute");
	}

	@Override
	public int getDialDrawable() {
		return Skin.getDrawable(mCtx, "dial_mark_60");
	}

	@Override
	public long getValue(int nPos) {
		return nPos;
	}

}
