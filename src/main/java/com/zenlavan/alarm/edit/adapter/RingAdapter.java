/*
 * Ringtone dial whose marks are the names in a string-array resource; the value is the chosen
 * index.
 */
package com.zenlavan.alarm.edit.adapter;

import android.content.Context;

import com.zenlavan.alarm.R;
import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

public class RingAdapter extends DialAdapter {

	public RingAdapter(Context ctx, int id) {
		super(ctx);
		// The mData field initializer runs after super(ctx) and before this body, so the array is
		// already loaded here. A four-name array gives positions 0 to 3.
		mnMax = mData.length - 1;
		setPosition(id);
	}

	String[] mData = mCtx.getResources().getStringArray(R.array.alerm_ring);

	@Override
	public String getMarkText(int nIndex) {
		return mData[nIndex];
	}

	public int getMarkCount() {
		return mData.length;
	}

	@Override
	public int getBtnDrawable() {
		return Skin.getDrawable(mCtx, "dial_nav_ring");
	}

	@Override
	public int getDialDrawable() {
		return Skin.getDrawable(mCtx, "dial_mark_8");
	}

	@Override
	public long getValue(int nPos) {
		return nPos;
	}
}
