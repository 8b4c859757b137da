/*
 * Hour dial with 24 marks, where position, label and value are the same number from 0 to 23.
 */
package com.zenlavan.alarm.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

public class HourAdapter extends DialAdapter {

	public HourAdapter(Context ctx, int nHours) {
		super(ctx);
		mnMax = 23;
		// nHours is used directly as the position, so it is expected in 0..23.
		setPosition(nHours);
	}

	public String getMarkText(int nIndex) {
		return "" + nIndex;
	}

	public int getMarkCount() {
		return 24;
	}

	@Override
	public int getBtnDrawable() {
		return Skin.getDrawable(mCtx, "dial_nav_hour");
	}

	@Override
	public int getDialDrawable() {
		return Skin.getDrawable(mCtx, "dial_mark_24");
	}

	@Override
	public long getValue(int nPos) {
		return nPos;
	}

}
