/*
 * Shared BaseAdapter over a list of T: counts and items come straight from the list, and each
 * item's id is its position.
 */
package com.brabelor.cmm;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mData, which a subclass assigns; until then the adapter is empty.
 */
public abstract class UxAdapter<T> extends BaseAdapter {
	protected List<T> mData;

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after add or remove and do not stay with an item.
		return position;
	}

	/**
	 * Unlike getCount and clear, add and remove do not check mData, so a subclass must assign the
	 * list first; passing notify false lets several changes share one refresh.
	 */
	public void add(T item, boolean notify) {
		mData.add(item);
		if (notify)
			notifyDataSetChanged();
	}

	public void remove(T item, boolean notify) {
		mData.remove(item);
		if (notify)
			notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged; the caller refreshes the view.
	 */
	public void clear() {
		if (mData != null)
			mData.clear();
	}
}
