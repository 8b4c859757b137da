/*
 * Supplies a dial with the repeat-cycle choices. Its labels come from a string-array resource, and
 * each position's value is its index.
 */
package com.zenlavan.alarm.edit.adapter;

import android.content.Context;

import com.zenlavan.alarm.R;
import com.selmetra.nny.edit.DialAdapter;
import com.brabelor.skin.Skin;

public class CycleAdapter extends DialAdapter {

	String[] mData;

	public CycleAdapter(Context ctx) {
		super(ctx);
		mData = mCtx.getResources().getStringArray(R.array.alerm_cycle);
		// mnMax is fixed at 7, separate from the array length that getMarkCount reports.
		mnMax = 7;
	}

	@Override
	public String getMarkText(int nIndex) {
		return mData[nIndex];
	}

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
	public long getValue(int nPos) {
		return nPos;
	}

}
