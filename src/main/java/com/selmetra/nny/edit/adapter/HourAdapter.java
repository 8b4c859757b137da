/*
 * Hour dial of 24 marks labelled 0 to 23, where the position, the label and the returned value are
 * the same number; the constructor moves the dial to the given hour.
 */
package com.selmetra.nny.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

public class HourAdapter extends DialAdapter {
	public HourAdapter(Context ctx,int hour) {
		super(ctx);
		mnMax = 23;
		this.setPosition(hour);
	}


	@Override
	public String getMarkText(int position) {
		return String.valueOf(position);
	}

	@Override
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
	public long getValue(int position) {
		return position;
	}
}
