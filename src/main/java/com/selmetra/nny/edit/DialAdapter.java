/*
 * Shared base for dial adapters. It holds the selected position and the highest enabled position,
 * picks each mark's colour from the current skin, and passes change notices to the attached view
 * once setView has been called.
 */
package com.selmetra.nny.edit;

import android.content.Context;

import com.selmetra.nny.widget.IDialAdapter;
import com.brabelor.skin.Skin;

public abstract class DialAdapter implements IDialAdapter
{
	AdapterView mView;
	protected int mnMax;
	int mnPosition;
	protected Context mCtx;
	
	public DialAdapter(Context ctx)
	{
		mCtx = ctx;
	}

	@Override
	public int getMarkColor(int pos)
	{
		// Marks above mnMax use the disabled colour even when selected; with a max of 5, mark 6 is
		// disabled.
		if (pos > mnMax)
		{
			return Skin.getColor(mCtx, "dial_mark_color_disabled");
		}
		else if (pos == mnPosition)
		{
			return Skin.getColor(mCtx, "dial_mark_color_selected");
		}
		else
		{
			return Skin.getColor(mCtx, "dial_mark_color_normal");
		}
	}

	@Override
	public int getPosition()
	{
		return mnPosition;
	}

	
	@Override
	public void notifyDataSetChanged()
	{
		// Before setView is called there is no view, and the notice is dropped.
		if (mView != null)
		{
			mView.notifyDataSetChanged();
		}
	}

	@Override
	public void setView(AdapterView v)
	{
		mView = v;
	}

	@Override
	public void setPosition(int position)
	{
		mnPosition = position;
	}

	@Override
	public int getMax()
	{
		return mnMax;
	}

	@Override
	public void setMax(int max)
	{
		mnMax = max;
	}

	
}
