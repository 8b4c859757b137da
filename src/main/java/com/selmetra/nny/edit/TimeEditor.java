/*
 * The time step of the alarm editor. It walks the fields of the alarm's time one at a time, shows
 * each on the shared DialView, and writes each dial mark into the TimeView. edit() loads the alarm
 * into the TimeView and builds the dial for its first field. next() asks the TimeView for the
 * following field and rebuilds the dial, and when the key reaches 5 it hands control to the ring
 * step. createAdapter chooses an adapter per field and sizes the day dial from the alarm's cycle.
 */
package com.selmetra.nny.edit;

import android.content.Context;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.TimeCycle2;
import com.selmetra.alarm.TimeRecord;
import com.selmetra.nny.edit.adapter.DateAdapter;
import com.selmetra.nny.edit.adapter.HourAdapter;
import com.selmetra.nny.edit.adapter.MinuteAdapter;
import com.selmetra.nny.edit.adapter.MonthAdapter;
import com.selmetra.nny.edit.adapter.YearAdapter;
import com.selmetra.nny.widget.DialView;
import com.selmetra.nny.widget.TimeView;

public class TimeEditor implements IAlarmEditor {
	
	
	/**
	 * The adapter for the field now on the dial; onMarked and onMarkChange turn dial positions
	 * into field values through it.
	 */
	DialAdapter mAdapter;
	AlarmEditor mEditor;
	Context mCtx;
	public TimeEditor(AlarmEditor editor) {
		mEditor = editor;
		mCtx = editor.mCtx;
	}

	@Override
	public void edit() {
		TimeView dttv = mEditor.mDigital;
		DialView dtv = mEditor.mDial;
		dttv.update(mEditor.mAlarm);
		dttv.updateDigitals();
		mAdapter = createAdapter(dttv.first(),mEditor.mAlarm);
		dtv.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean next() {
		TimeView dttv = mEditor.mDigital;
		editByKey(dttv.next());
		return true;
	}

	@Override
	public void onMarked(int value) {
		TimeView dttv = mEditor.mDigital;
		// The marked position is converted to a field value and written into whichever field the
		// TimeView is on.
		dttv.set(dttv.current(), (int)mAdapter.getValue(value));
	}

	@Override
	public void onMarkChange(int value) {
		// Does the same write as onMarked, so every mark change updates the digits at once.
		TimeView dttv = mEditor.mDigital;
		dttv.set(dttv.current(), (int)mAdapter.getValue(value));
	}
	
	@Override
	public void reset() {
		
	}

	@Override
	public void over() {
		
	}
	
	/**
	 * Jumps straight to a field. The TimeView's step is set first, so a later next() continues
	 * from that key.
	 */
	public void edit(int key) {
		TimeView dttv = mEditor.mDigital;
		dttv.setStep(key);
		editByKey(key);
	}
	
	private void editByKey(int key) {
		DialView dtv = mEditor.mDial;
		TimeView dttv = mEditor.mDigital;
		if(TimeRecord.DATE == key) {
			mAdapter = createAdapter(key, mEditor.mAlarm);
			dtv.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// Unlike the other fields, the date's starting dial value is written into the TimeView
			// as soon as the dial is built.
			dttv.set(key, (int)mAdapter.getValue(mAdapter.getPosition()));
		} else {
			// Key 5 is past the last field, so the whole editor moves to the ring step.
			if(5 == key) {
				mEditor.step(AlarmEditor.STEP_RING);
			} else {
				mAdapter = createAdapter(key, mEditor.mAlarm);
				dtv.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Throws IllegalArgumentException for any key that is not year, month, date, hour or minute,
	 * and also for a date under an unknown cycle.
	 */
	DialAdapter createAdapter(int key, Alarm alarm) {
		TimeRecord time = alarm.time; 
		TimeCycle2 cycle = alarm.cycle;
		DialAdapter adapter;
		switch (key) {
		case TimeRecord.YEAR:
			int year = time.get(TimeRecord.YEAR);
			adapter = new YearAdapter(mCtx, year);
			break;
		case TimeRecord.MONTH:
			int month = time.get(TimeRecord.MONTH);
			adapter = new MonthAdapter(mCtx, month);
			break;
		case TimeRecord.DATE:
			int day = time.get(TimeRecord.DATE);
			// A one-shot uses the real month length, monthly always uses 31, and yearly uses the
			// longest month any year (February 29). Other cycles throw.
			switch (cycle.getCycle()) {
			case TimeCycle2.TYPE_ONCE:
				year = time.get(TimeRecord.YEAR);
				// Months are stored 0-based. A MONTH of 1 means February.
				month = time.get(TimeRecord.MONTH) + 1;
				// Example: a stored MONTH of 1 becomes 2, so the dial offers 29 days in a leap
				// year and 28 in any other year.
				adapter = new DateAdapter(mCtx, day, getDaysOfMonth(year, month));
				break;
			case TimeCycle2.TYPE_MONTH:
				adapter = new DateAdapter(mCtx, day, 31) ; 
				break;
			case TimeCycle2.TYPE_YEAR : 
				month = time.get(TimeRecord.MONTH) + 1;
				adapter = new DateAdapter(mCtx, day, getDaysOfMonthMax(month)) ;
				break;
			default:
				throw new IllegalArgumentException();
			}
			break;
		case TimeRecord.HOUR:
			int hour = time.get(TimeRecord.HOUR);
			adapter = new HourAdapter(mCtx, hour);
			break;
		case TimeRecord.MINUTE:
			int minute = time.get(TimeRecord.MINUTE);
			adapter = new MinuteAdapter(mCtx, minute);
			break;
		default:
			throw new IllegalArgumentException();
		}
		return adapter;
	}


	/**
	 * Takes a 1-based month. February depends on the year; every other month falls through to the
	 * fixed table, so (any year, 4) gives 30.
	 */
	public int getDaysOfMonth(int year, int month) {
		if (month == 2) {
			return TimeCycle2.isLeap(year) ? 29 : 28;
		} else {
			return getDaysOfMonthMax(month);
		}
	}

	/**
	 * Takes a 1-based month from 1 to 12. February is always 29 here, and any value outside that
	 * range returns -1 instead of throwing.
	 */
	public int getDaysOfMonthMax(int month) {
		int days;
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				days = 31;
				break;
			case 2:
				days = 29;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				days = 30;
				break;
			default:
				days = -1;
				break;
		}
		return days;
	}

}
