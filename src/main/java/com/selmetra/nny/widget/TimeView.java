/*
 * Shows an alarm's date and time as digit views and tracks which digit is being edited. update
 * picks the first editable digit from the alarm's repeat cycle: digits before it show today's
 * values and are disabled, later ones show the alarm's values. next and setStep move the current
 * digit, and updateDigitals marks it and selects the range from the first digit up to it. set
 * writes a value into the alarm, and for one-shot alarms refreshes a tip line with the weekday.
 */
package com.selmetra.nny.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.TimeCycle2;
import com.selmetra.alarm.TimeRecord;
import com.zenlavan.alarm.R;
import com.brabelor.util.Lunar;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Digit keys 0 to 4 are year, month, date, hour and minute, matching both TimeRecord indices and
 * getCalendarKey.
 */
public class TimeView extends LinearLayout {

	/**
	 * Alarm last given to update; set does nothing until update has run.
	 */
	Alarm mAlarm;
	TextView mtvTipView;
	Map<Integer, DigitalView> mDViews;
	DateFormatSymbols mDateFmt;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, which runs 1 to 7, so index 0 is never read.
	 */
	String[] mWeekDays;
	private Bitmap[] mSelectBitmaps;
	private Bitmap[] mNormalBitmaps;
	/**
	 * Digit key being edited; -1 after reset, when none is.
	 */
	int mnCurrent = 0;
	/**
	 * Lowest editable digit key; digits below it are disabled.
	 */
	int mnFirst = 0;
	OnDigitalClickedListener mOnDigitalClickedListener;

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void initView() {
		// Must come first, since every findViewById below searches the inflated layout.
		View.inflate(getContext(), R.layout.view_digital_time, this);
		setOrientation(HORIZONTAL);
		mtvTipView = (TextView) findViewById(R.id.digital_time_tip);
		mSelectBitmaps = loadBitmaps(10, "digital_selected_");
		mNormalBitmaps = loadBitmaps(10, "digital_normal_");
		mDViews = new HashMap<Integer, DigitalView>();

		mDateFmt = new DateFormatSymbols();
		mWeekDays = mDateFmt.getWeekdays();
		// The normal set fills both the first and third bitmap slots.
		setupDigitals(mNormalBitmaps, mSelectBitmaps, mNormalBitmaps);
	}

	public void setOnDigitalClickedListener(OnDigitalClickedListener l) {
		mOnDigitalClickedListener = l;
	}

	private void setupDigitals(Bitmap[] n, Bitmap[] s, Bitmap[] d) {
		DigitalView dv;

		dv = (DigitalView) findViewById(R.id.digital_time_year);
		mDViews.put(TimeRecord.YEAR, dv);
		dv.setOnClickListener(new MOnClickListener(TimeRecord.YEAR));
		dv.setBitmaps(n, s, d);

		dv = (DigitalView) findViewById(R.id.digital_time_month);
		mDViews.put(TimeRecord.MONTH, dv);
		dv.setOnClickListener(new MOnClickListener(TimeRecord.MONTH));
		dv.setBitmaps(n, s, d);

		dv = (DigitalView) findViewById(R.id.digital_time_date);
		mDViews.put(TimeRecord.DATE, dv);
		dv.setOnClickListener(new MOnClickListener(TimeRecord.DATE));
		dv.setBitmaps(n, s, d);

		dv = (DigitalView) findViewById(R.id.digital_time_hour);
		mDViews.put(TimeRecord.HOUR, dv);
		dv.setOnClickListener(new MOnClickListener(TimeRecord.HOUR));
		dv.setBitmaps(n, s, d);

		dv = (DigitalView) findViewById(R.id.digital_time_minute);
		mDViews.put(TimeRecord.MINUTE, dv);
		dv.setOnClickListener(new MOnClickListener(TimeRecord.MINUTE));
		dv.setBitmaps(n, s, d);
	}

	/**
	 * Carries its digit key, so one class serves all five views and the callback learns which
	 * digit was tapped.
	 */
	class MOnClickListener implements OnClickListener {
		int mnType;

		public MOnClickListener(int type) {
			mnType = type;
		}

		@Override
		public void onClick(View v) {
			if (mOnDigitalClickedListener != null
					&& v instanceof DigitalView) {
				mOnDigitalClickedListener.onDigitalClicked((DigitalView) v, mnType);
			}
		}
	}

	public void update(Alarm alarm) {
		mAlarm = alarm;
		TimeRecord t = alarm.time;
		TimeCycle2 tc = alarm.cycle;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		// Clears markers and selection left from any earlier alarm before the new first digit is
		// chosen.
		reset();
		// The cycle sets the first editable digit; anything but one-shot, yearly and monthly goes
		// daily.
		switch (tc.getCycle()) {
		case TimeCycle2.TYPE_ONCE:
			updateOnce(t, tc, c);
			break;
		case TimeCycle2.TYPE_YEAR:
			updateYear(t, tc, c);
			break;
		case TimeCycle2.TYPE_MONTH:
			updateMonth(t, tc, c);
			break;
		default:
			updateDay(t, tc, c);
			break;
		}
		setEnables(alarm.cycle);
	}

	public void reset(){
		// No key equals -1 or is at most -1, so updateDigitals clears every marker and selection.
		mnCurrent = -1;
		mnFirst = 0;
		updateDigitals();
	}
	public void updateOnce(TimeRecord t, TimeCycle2 tc, Calendar c) {
		mnFirst = TimeRecord.YEAR;
		mnCurrent = TimeRecord.YEAR;
		initDigitals(t, c, mnFirst);
		// The tip follows the alarm's own date, not today's.
		setTipView();
	}

	public void updateYear(TimeRecord t, TimeCycle2 tc, Calendar c) {
		mnFirst = TimeRecord.MONTH;
		mnCurrent = TimeRecord.MONTH;
		initDigitals(t, c, mnFirst);
		mtvTipView.setText("");
	}

	public void updateMonth(TimeRecord t, TimeCycle2 tc, Calendar c) {
		mnFirst = TimeRecord.DATE;
		mnCurrent = TimeRecord.DATE;
		initDigitals(t, c, mnFirst);
		mtvTipView.setText("");
	}

	public void updateDay(TimeRecord t, TimeCycle2 tc, Calendar c) {
		mnFirst = TimeRecord.HOUR;
		mnCurrent = TimeRecord.HOUR;
		initDigitals(t, c, mnFirst);
		mtvTipView.setText("");
	}

	/**
	 * The stored month is zero-based, as Calendar expects in setTipView, so it is shown one
	 * higher: value 0 shows 1.
	 */
	public void set(int key, int value) {
		if(mAlarm != null){
			mAlarm.time.set(key, value);
			setText(key, key==TimeRecord.MONTH?value + 1:value);
			// Only a one-shot alarm has a fixed date, so only then is the tip redone.
			if (mAlarm.cycle.getCycle() == TimeCycle2.TYPE_ONCE) {
				 setTipView();
			}
		}
	}

	protected void setTipView() {
		TimeRecord tr = mAlarm.time;
		Context ctx = getContext();
		Calendar c = Calendar.getInstance();
		// The time of day stays at now, which does not change the weekday.
		c.set(tr.get(TimeRecord.YEAR), tr.get(TimeRecord.MONTH), tr.get(TimeRecord.DATE));

		setTipView(ctx, c);
	}

	protected void setTipView(Context ctx, Calendar c) {
		Locale locale = Locale.getDefault();
		// Any country code containing "CN" gets lunar month and day plus weekday; every other
		// locale gets the weekday alone.
		if(locale.getCountry().contains("CN")){
			Lunar l = new Lunar(c);
			mtvTipView.setText(ctx.getString(R.string.digital_time_tip_lu,
					l.getMonth(), l.getDay(), mWeekDays[c.get(Calendar.DAY_OF_WEEK)]));
		}else{
			mtvTipView.setText(mWeekDays[c.get(Calendar.DAY_OF_WEEK)]);
		}
	}

	public void setText(int key, int value) {
		DigitalView dv = mDViews.get(key);
		dv.setValue(value);
		dv.updateView();
	}

	public void setEnables(TimeCycle2 cycle) {
	}

	public void initDigitals(TimeRecord t, Calendar c, int first) {
		Set<Map.Entry<Integer, DigitalView>> set = mDViews.entrySet();
		Iterator<Map.Entry<Integer, DigitalView>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, DigitalView> entry = it.next();
			int key = entry.getKey();
			DigitalView dv = entry.getValue();
			// For a daily alarm, first is HOUR: year, month and date come from today, hour and
			// minute from the alarm.
			int value = first <= key ? t.get(key) : c.get(getCalendarKey(key));
			if (key == TimeRecord.MONTH) {
				value += 1;
			}
			dv.setValue(value);
			dv.setEnabled(first <= key);
			// Only the marker is set here; selection is left to updateDigitals.
			dv.setShowMarker(mnCurrent == key);
			dv.updateView();
		}
	}

	public void updateDigitals() {
		Set<Map.Entry<Integer, DigitalView>> set = mDViews.entrySet();
		Iterator<Map.Entry<Integer, DigitalView>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, DigitalView> entry = it.next();
			int key = entry.getKey();
			DigitalView dv = entry.getValue();
			dv.setShowMarker(mnCurrent == key);
			// With first MONTH and current DATE, month and date are selected; year, hour and
			// minute are not.
			dv.setSelected(mnFirst <= key && key <= mnCurrent);
			dv.updateView();
		}
	}

	// Maps a digit key to the matching Calendar field.
	public int getCalendarKey(int key) {
		switch (key) {
		case TimeRecord.YEAR:
			return Calendar.YEAR;
		case TimeRecord.MONTH:
			return Calendar.MONTH;
		case TimeRecord.DATE:
			return Calendar.DATE;
		case TimeRecord.HOUR:
			return Calendar.HOUR_OF_DAY;
		case TimeRecord.MINUTE:
			return Calendar.MINUTE;
		case TimeRecord.SECOND:
			return Calendar.SECOND;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * From 4 it reaches 5, which has no digit view, so no marker shows and every digit from
	 * mnFirst on is selected; from -1 or 5 it throws.
	 */
	public int next() {
		if (mnCurrent == 0) {
			mnCurrent = 1;
		} else if (mnCurrent == 1) {
			mnCurrent = 2;
		} else if (mnCurrent == 2) {
			mnCurrent = 3;
		} else if (mnCurrent == 3) {
			mnCurrent = 4;
		} else if (mnCurrent == 4) {
			mnCurrent = 5;
		} else {
			throw new IllegalArgumentException();
		}
		updateDigitals();
		return mnCurrent;
	}

	public void setStep(int step) {
		// Unlike next, it can move backwards or below mnFirst.
		if (step < 0 || step > 5) {
			throw new IllegalArgumentException();
		}
		mnCurrent = step;
		updateDigitals();
	}
 
	public int first() {
		return mnFirst;
	}

	public int current() {
		return mnCurrent;
	}

	/**
	 * Loads drawables named prefix plus 0 to count-1, so index i holds the image for digit i.
	 */
	private Bitmap[] loadBitmaps(int count, String prefix) {
		Context context = getContext();
		Resources r = context.getResources();
		String pkgName = context.getPackageName();
		Bitmap[] bms = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			int id = r.getIdentifier(prefix + i, "drawable", pkgName);
			bms[i] = BitmapFactory.decodeResource(r, id);
		}
		return bms;
	}

	public interface OnDigitalClickedListener {
		public void onDigitalClicked(DigitalView dv, int type);
	}
}
