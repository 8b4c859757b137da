/*
 * Minute dial of 60 marks labelled 0 to 59; position, label and value are the same number, and the
 * constructor moves the dial to the given minute.
 */
package com.selmetra.nny.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

public class MinuteAdapter extends DialAdapter {
	
	public MinuteAdapter(Context ctx, int minute) {
		super(ctx);
		mnMax = 59;
		this.setPosition(minute);
	}
	

	@Override
	public String getMarkText(int position) {
		return String.valueOf(position);
	}

	@Override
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
	public long getValue(int position) {
		return position;
	}

}
