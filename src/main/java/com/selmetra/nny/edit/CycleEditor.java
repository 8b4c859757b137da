/*
 * Handles the cycle step of the alarm editor. The dial lists cycle types, and a mark sets the
 * alarm's cycle, with the weekly and hourly types opening a dialog to choose days or an interval.
 * mlFlagHour and mlFlagWeek remember the last flags for those two types, so switching away and
 * back restores them; the dialogs write into these fields on OK. edit seeds them from the alarm,
 * and onExit checks the weekly choice after a dialog closes.
 */
package com.selmetra.nny.edit;

import com.selmetra.alarm.TimeCycle2;
import com.selmetra.nny.edit.adapter.CycleAdapter;
import com.selmetra.nny.widget.DialView;
import com.selmetra.nny.widget.TimeView;
import com.brabelor.widget.ActionDialog;

public class CycleEditor implements IAlarmEditor, ActionDialog.OnActionListener
{
	CycleAdapter mAdapter;

	/**
	 * reset restores these defaults: the hourly flag starts at FLAG_HOUR_DEFAULT and the weekly
	 * flag starts with no days.
	 */
	long mlFlagHour;
	long mlFlagWeek;

	AlarmEditor mEditor;

	public CycleEditor(AlarmEditor e)
	{
		mEditor = e;
		
		mlFlagHour = TimeCycle2.FLAG_HOUR_DEFAULT;
		mlFlagWeek = TimeCycle2.FLAG_NONE;
	}

	@Override
	public void edit()
	{
		TimeView dttv = mEditor.mDigital;
		DialView dtv = mEditor.mDial;
		initCycleRecord(mEditor.mAlarm.cycle);

		dttv.update(mEditor.mAlarm);

		mAdapter = new CycleAdapter(mEditor.mCtx);
		mAdapter.setPosition(getCyclePosition(mEditor.mAlarm.cycle));
		dtv.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	
	}

	
	@Override
	public boolean next()
	{
		mEditor.step(AlarmEditor.STEP_TIME);
		return true;
	}

	@Override
	public void onMarked(int position)
	{
		// Dial position and cycle type are the same number, since getCycleByPosition returns its
		// argument.
		mEditor.mAlarm.cycle.setCycle(getCycleByPosition(position));

		// The weekly and hourly cycles each start from their remembered flags
		if (position == TimeCycle2.TYPE_WEEK)
		{
			mEditor.mAlarm.cycle.setFlag(mlFlagWeek);
			selectWeekCycle();
		}
		else if (position == TimeCycle2.TYPE_HOUR)
		{
			mEditor.mAlarm.cycle.setFlag(mlFlagHour);
			selectHourCycle();
		}
		else
		{
			// Cycles other than weekly and hourly carry no flags, so their flags are cleared.
			checkCycleFlags(mEditor.mAlarm.cycle);
		}

		mEditor.mDigital.update(mEditor.mAlarm);
	}
	
	@Override
	public void onMarkChange(int position)
	{
		
	}

	private void selectWeekCycle()
	{
		CycleWeekDialog dlg = new CycleWeekDialog(this.mEditor,this);
		dlg.setOnActionListener(this);
		dlg.show();
	}

	private void selectHourCycle()
	{
		CycleHourDialog dlg = new CycleHourDialog(this.mEditor,this);
		dlg.setOnActionListener(this);
		dlg.show();
	}

	/**
	 * Dial positions map one-to-one onto cycle type values in both directions.
	 */
	public static int getCyclePosition(TimeCycle2 c)
	{
		return c.getCycle();
	}

	public int getCycleByPosition(int position)
	{
		return position;
	}

	@Override
	public void over()
	{
	}

	
	@Override
	public void reset()
	{
		checkCycleFlags(mEditor.mAlarm.cycle);
		
		mlFlagHour = TimeCycle2.FLAG_HOUR_DEFAULT;
		mlFlagWeek = TimeCycle2.FLAG_NONE;
	}

	@Override
	public void onExit(int code)
	{
		// Only a weekly cycle is checked once a dialog closes.
		int nCycle = mEditor.mAlarm.cycle.getCycle();

		if(nCycle != TimeCycle2.TYPE_HOUR)
		{
			if(nCycle == TimeCycle2.TYPE_WEEK)
			{
				checkWeekSet();
			}
		}
	}

	/**
	 * Replaces a weekly choice that has no usable day set with position 0, and one with every day
	 * set with position 1. In both cases the flags are cleared and the dial and time view are
	 * refreshed. Any other usable subset of days returns with nothing changed.
	 */
	protected void checkWeekSet()
	{
		int nPosition = 0;
		
		if(mEditor.mAlarm.cycle.isAvailableWeekSet())
		{
			if(!mEditor.mAlarm.cycle.isWeekEveryDay())
			{
				return;
			}
			
			nPosition = 1;
		}
		
		mEditor.mAlarm.cycle.setFlag(TimeCycle2.FLAG_NONE);
		mEditor.mAlarm.cycle.setCycle(getCycleByPosition(nPosition));
        mAdapter.setPosition(nPosition);
        mAdapter.notifyDataSetChanged();
        mEditor.mDigital.update(mEditor.mAlarm);
        
	}
	
	/**
	 * Copies the alarm's existing flags into the remembered field for its own type, so that type's
	 * dialog opens on the current choice.
	 */
	protected void initCycleRecord(TimeCycle2 cycle)
	{
		int nCycle = cycle.getCycle();

		if(nCycle == TimeCycle2.TYPE_HOUR)
		{
			mlFlagHour = cycle.getFlags();
		}
		else if(nCycle == TimeCycle2.TYPE_WEEK)
		{
			mlFlagWeek = cycle.getFlags();
		}
	}
	
	protected void checkCycleFlags(TimeCycle2 cycle)
	{
		int nCycle = cycle.getCycle();
		
		if(nCycle != TimeCycle2.TYPE_HOUR && nCycle != TimeCycle2.TYPE_WEEK)
		{
			cycle.setFlag(TimeCycle2.FLAG_NONE);
		}
	}

}
