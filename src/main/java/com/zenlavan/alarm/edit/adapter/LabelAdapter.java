/*
 * Feeds a grid of label choices. Each cell shows one string from the array given to update and
 * reports clicks on its text to a single listener, passing the cell position. The grid is empty
 * until update is called.
 */
package com.zenlavan.alarm.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavan.alarm.R;

public class LabelAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context mCtx;

	private OnLabelClickedListener mOnLabelClickedListener;

	private String[] mData;

	public LabelAdapter(Context ctx) {
		mCtx = ctx;
		mInflater = LayoutInflater.from(ctx);
	}

	/**
	 * Only swaps the array; a grid already on screen redraws after BaseAdapter's
	 * notifyDataSetChanged.
	 */
	public void update(String[] strs) {
		mData = strs;
	}

	public void setOnLabelClickedListener(OnLabelClickedListener l) {
		mOnLabelClickedListener = l;
	}

	@Override
	public int getCount() {
		// Fixed at six cells once data is set, and getItem indexes the array directly, so the
		// array needs at least six entries.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_alarm_name, null);
		}
		if (convertView != null) {
			String notice = (String) getItem(position);
			TextView tvName = (TextView) convertView
					.findViewById(R.id.alarm_name_note);
			tvName.setText(notice);
			// A fresh listener on each bind keeps a recycled view from reporting its previous
			// position.
			tvName.setOnClickListener(new MClickListener(position));
		}
		return convertView;
	}

	public interface OnLabelClickedListener {
		public void onLabelClickedListener(View v, int id);
	}

	private class MClickListener implements View.OnClickListener {

		private int mId;

		public MClickListener(int id) {
			mId = id;
		}

		@Override
		public void onClick(View v) {
			if (mOnLabelClickedListener != null) {
				mOnLabelClickedListener.onLabelClickedListener(v, mId);
			}
		}
	}
}
