/*
 * Ring choice dial that labels each mark with an entry of the alerm_ring string array and reports
 * the chosen index as the value.
 */
package com.selmetra.nny.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.zenlavan.alarm.R;
import com.brabelor.skin.Skin;

public class RingAdapter extends DialAdapter {
	
	String[] mData;
	
	public RingAdapter(Context ctx, int id) {
		super(ctx);
		mData = mCtx.getResources().getStringArray(R.array.alerm_ring);
		// The last valid position follows the array, so id must be an index into that array.
		mnMax = mData.length - 1;
		this.setPosition(id);
	}


	@Override
	public String getMarkText(int position) {
		return mData[position];
	}

	@Override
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
	public long getValue(int position) {
		return position;
	}
}
