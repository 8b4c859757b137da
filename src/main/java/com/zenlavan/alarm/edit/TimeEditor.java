/*
 * Dial step editing an alarm's date and time field by field. The TimeView tracks the current field
 * key, and for each key createAdapter builds a dial adapter that starts at the alarm's value for
 * that field. edit() starts at the TimeView's first field, and next() advances to whatever
 * TimeView.next() returns. When that reaches key 5, control passes to the ring step. Marks on the
 * dial write the chosen value back into the TimeView's current field.
 */
package com.zenlavan.alarm.edit;

import android.content.Context;

import com.zenlavan.alarm.edit.adapter.DateAdapter;
import com.zenlavan.alarm.edit.adapter.HourAdapter;
import com.zenlavan.alarm.edit.adapter.MinuteAdapter;
import com.zenlavan.alarm.edit.adapter.MonthAdapter;
import com.zenlavan.alarm.edit.adapter.YearAdapter;
import com.selmetra.nny.widget.DialView;
import com.selmetra.nny.widget.TimeView;
import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.TimeCycle2;
import com.selmetra.alarm.TimeRecord;

public class TimeEditor implements IAlarmEditor {

	AlarmEditor mEditor;
	DialAdapter mAdapter;
	Context mCtx;
	
	public TimeEditor(AlarmEditor editor) {
		mEditor=editor;
		mCtx = editor.mCtx;
	}
	
	@Override
	public void reset() {
	}

	@Override
	public void edit() {
		TimeView dttv = mEditor.mDigital;
		DialView dtv = mEditor.mDial;
		
		dttv.update(mEditor.mAlarm);
		// Loads the alarm into the view and then refreshes its digits before the first dial is
		// built.
		dttv.updateDigitals();
		
		mAdapter = createAdapter(dttv.first(), mEditor.mAlarm);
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
	public void onMarked(int pos) {
		TimeView dttv = mEditor.mDigital;
		// Marking and dragging both write the dial value straight into the current field.
		dttv.set(dttv.current(), (int)mAdapter.getValue(pos));
	}

	@Override
	public void onMarkChange(int pos) {
		TimeView dttv = mEditor.mDigital;
		dttv.set(dttv.current(), (int)mAdapter.getValue(pos));
	}
	
	public void edit(int key) {
		TimeView dttv = mEditor.mDigital;
		// Jumps straight to one field: the view's step is set first so current() matches the new
		// dial.
		dttv.setStep(key);
		
		editByKey(key);
	}
	
	private void editByKey(int key) {
		DialView dtv = mEditor.mDial;
		TimeView dttv = mEditor.mDigital;

		// key 2: day, key 5: leave the time editing
		if(TimeRecord.DATE==key) {
			mAdapter = createAdapter(key, mEditor.mAlarm);
			dtv.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			
			// Unlike the other fields, the date is written back as soon as its dial is built,
			// using the adapter's current position.
			dttv.set(key, (int)mAdapter.getValue(mAdapter.getPosition()));
		} else if(5==key){
			// Key 5 is past the last field and hands over to the ring step.
			mEditor.step(AlarmEditor.STEP_RING);
		} else {
			mAdapter = createAdapter(key, mEditor.mAlarm);
			dtv.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	DialAdapter createAdapter(int key, Alarm alarm) {

		// Any key other than the five fields, and any date cycle not handled below, throws
		// IllegalArgumentException.
		DialAdapter adapter =null;
		TimeRecord time= alarm.time;
		TimeCycle2 cycle = alarm.cycle;

		// keys: 0 year, 1 month, 2 day, 3 hour, 4 minute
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

			// The day range depends on the cycle. Monthly always has 31 days. Yearly uses the
			// month's maximum, with February at 29. A one-shot uses the exact count for that year.
			// Any other cycle throws.
			switch (cycle.getCycle()) {
			case TimeCycle2.TYPE_MONTH:
				adapter = new DateAdapter(mCtx, day, 31);
				break;

			case TimeCycle2.TYPE_YEAR:
				// MONTH is shifted by one for the 1-12 helpers. Example: a stored 1 gives month 2,
				// which allows 29 days for a yearly alarm and 28 for a one-shot in a non-leap
				// year.
				month = time.get(TimeRecord.MONTH) + 1;
				adapter = new DateAdapter(mCtx, day, getDaysOfMonthMax(month));
				break;

			case TimeCycle2.TYPE_ONCE:
				year = time.get(TimeRecord.YEAR);
				month = time.get(TimeRecord.MONTH) + 1;
				adapter = new DateAdapter(mCtx, day, getDaysOfMonth(year, month));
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
	 * get days of month
	 * 
	 * @param month
	 *            [1-12]
	 */
	public int getDaysOfMonth(int year, int month) {
		// Only February depends on the year; every other month uses the fixed maximum.
		if (month == 2) { // Feb
			return TimeCycle2.isLeap(year) ? 29 : 28;
		} else {
			return getDaysOfMonthMax(month);
		}
	}

	/**
	 * get days of month
	 * 
	 * @param month
	 *            [1-12]
	 */
	public int getDaysOfMonthMax(int month) {
		// Stays -1 for any month outside 1-12.
		int days = -1;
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

		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;

		case 2:
			days = 29;
			break;
		}
		return days;
	}

	/**
	 * No dial state or playback is held here, so ending the step has nothing to release.
	 */
	@Override
	public void over() {

	}

}
