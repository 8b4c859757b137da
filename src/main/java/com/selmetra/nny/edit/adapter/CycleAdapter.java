/*
 * Fills a dial with the labels of the alerm_cycle string array, one mark per entry, and reports
 * the chosen index itself as the value.
 */
package com.selmetra.nny.edit.adapter;

import android.content.Context;

import com.selmetra.nny.edit.DialAdapter;
import com.zenlavan.alarm.R;
import com.brabelor.skin.Skin;

public class CycleAdapter extends DialAdapter {
	String[] mData;
	
	public CycleAdapter(Context ctx) {
		super(ctx);
		// Labels come straight from resources, and the mark count follows the array length; no
		// starting position is set here.
		mData = mCtx.getResources().getStringArray(R.array.alerm_cycle);
		mnMax = 7;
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
		return Skin.getDrawable(mCtx, "dial_nav_cycle");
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
