/*
 * Grid adapter that shows preset alarm names, one TextView cell per entry of the array passed to
 * update. Each cell's text gets its own click listener. It forwards the view and the cell's
 * position to an optional OnLabelClickedListener. That listener may be set before or after the
 * views exist, because it is read at click time.
 */
package com.selmetra.nny.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavan.alarm.R;

public class LabelAdapter extends BaseAdapter {
	private Context mCtx;
	private LayoutInflater mInflater;
	
	private String[] mData;
	private OnLabelClickedListener mOnLabelClickedListener;
	
	
	public LabelAdapter(Context ctx) {
		mCtx = ctx;
		mInflater = LayoutInflater.from(ctx);
	}
	
	public void update(String[] data) {
		mData = data;
	}
	
	public void setOnLabelClickedListener(OnLabelClickedListener l) {
		mOnLabelClickedListener = l;
	}

	@Override
	public int getCount() {
		// Reports six cells whenever an array is set, so the array must hold at least six names or
		// getItem indexes past its end; with no array the grid is empty.
		return mData != null ? 6 : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if(v == null) {
			v = mInflater.inflate(R.layout.gridview_alarm_name, null);
		}

		if(v != null) {
			String notice = (String) getItem(position);
			TextView tvName = (TextView) v.findViewById(R.id.alarm_name_note);
			tvName.setText(notice); 
			// A new listener is bound on every call, so a recycled cell reports its current
			// position rather than the one it was first created for.
			tvName.setOnClickListener(new MClickListener(position));
		}

		return v;
	}

	private class MClickListener implements View.OnClickListener{
		private int mId;
		public MClickListener(int id) {
			mId = id;
		}
		@Override
		public void onClick(View v) {
			if(mOnLabelClickedListener != null)
				mOnLabelClickedListener.onLabelClickedListener(v, mId);
		}
	}
	
	public interface OnLabelClickedListener {
		public void onLabelClickedListener(View label, int id);
	}

}
