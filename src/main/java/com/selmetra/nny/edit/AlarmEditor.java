/*
 * Drives a three-step alarm editing flow (cycle, then time, then ring) over a shared digital time
 * view and dial. edit loads the given alarm, or a fresh one from create, snapshots it into
 * mBkAlarm and starts the cycle step. step records mnStep and asks that step's editor to edit;
 * dial and navigation callbacks go to the current step's editor. The step editors read this
 * object's package fields for the alarm, views and context, so init must attach the views before
 * edit. save builds a finished copy, adds or updates it through AlarmCore, shows when it next
 * fires and remembers its ring as the default.
 */
package com.selmetra.nny.edit;

import android.content.Context;
import android.net.Uri;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCore;
import com.selmetra.alarm.TimeRecord;
import com.selmetra.alarm.alert.RingManager;
import com.selmetra.nny.Settings;
import com.selmetra.nny.audio.AudioEffect;
import com.selmetra.nny.audio.RingPlayer;
import com.selmetra.nny.more.AlarmBriefUtil;
import com.selmetra.nny.widget.DialView;
import com.selmetra.nny.widget.DigitalView;
import com.selmetra.nny.widget.TimeView;
import com.zenlavan.alarm.R;
import com.umeng.analytics.MobclickAgent;
import com.brabelor.util.UxToast;

import java.util.Calendar;

/**
 * 闹钟编辑器
 * 
 */
public class AlarmEditor implements DialView.OnDialListener, TimeView.OnDigitalClickedListener
{
	/**
	 * These values also index mEditors, so their order must match the constructor.
	 */
	public static final int STEP_CYCLE = 0;
	public static final int STEP_TIME = 1;
	public static final int STEP_RING = 2;
	
	Alarm mAlarm;
	/**
	 * Holds a copy of the alarm as it was when edit began.
	 */
	Alarm mBkAlarm;

	Context mCtx;

	TimeView mDigital;

	DialView mDial;
	
	RingPlayer mRing;

	int mnStep 				= STEP_CYCLE;
	IAlarmEditor mEditors[];

	public AlarmEditor(Context ctx)
	{
		mCtx = ctx;
		
		mRing = new RingPlayer(ctx);
		
		mEditors = new IAlarmEditor[3];
		
		mEditors[STEP_CYCLE] = new CycleEditor(this);
		mEditors[STEP_TIME] = new TimeEditor(this);
		mEditors[STEP_RING] = new RingEditor(this);
	}

	public void init(TimeView dttv, DialView dtv)
	{
		mDigital =  dttv;
		mDial = dtv;

		mDial.setOnDialListener(this);
		mDigital.setOnDigitalClickedListener(this);
	}

	public void edit(Alarm alarm)
	{
		if(alarm == null)
		{
			create();
		}
		else
		{
			mAlarm = alarm;
		}
		
		// The snapshot is taken after create, so a brand-new alarm is captured too.
		mBkAlarm = new Alarm();
		mBkAlarm.copy(mAlarm);


		step(STEP_CYCLE);
	}

	public void save()
	{
		long ts;
		Alarm a = build();
		// an id of -1 marks a new alarm
		if(a.id == -1)
		{
			mAlarm.label= mCtx.getString(R.string.label_edit_tv_default);
			
			ts = AlarmCore.addAlarm(mCtx, a);
			// The id found on a after addAlarm is copied back into mAlarm, so saving again updates
			// rather than adds.
			mAlarm.id = a.id;
		}
		else
		{
			ts = AlarmCore.setAlarm(mCtx, a);
		}
		

		
		Calendar curTime	= Calendar.getInstance();
		curTime.setTimeInMillis(ts);

		AlarmBriefUtil abu = AlarmBriefUtil.getInstance(mCtx);
		String next = abu.getTimeString(a);

        UxToast.sshow(mCtx, mCtx.getString(R.string.edit_nextalert_tip, next));
        
        String alert = "";

        if (mAlarm.alert != null)
        {
        	alert = mAlarm.alert.toString();
        }

		// The ring just saved becomes the default alert, or an empty string when none; create
		// reads this when starting the next new alarm.
		new Settings.Ring(mCtx).set(Settings.Ring.KEY_DEFAULT_ALERT, alert);
        
        MobclickAgent.onEvent(mCtx, "editor_save", "alarm:" + a.id+",alert:"+alert);
	}
	
	public Alarm build()
	{
		Alarm a = new Alarm();

		mAlarm.enabled	= true;
		
		// Repeating cycles keep trigger 0; only a one-time alarm gets an absolute time below.
		mAlarm.trigger = 0;
		
		if (mAlarm.cycle.isOnce())
		{
			TimeRecord t = mAlarm.time;	
	        Calendar c = Calendar.getInstance();
	        c.set(t.get(TimeRecord.YEAR), t.get(TimeRecord.MONTH), t.get(TimeRecord.DATE),
	        		t.get(TimeRecord.HOUR), t.get(TimeRecord.MINUTE));
	        // Calendar.set leaves the current seconds and milliseconds, hence the zeroing. For
	        // example, a one-time alarm set for 7:30 triggers at exactly 07:30:00.000 on its date.
	        c.set(Calendar.SECOND, 0);
	        c.set(Calendar.MILLISECOND, 0);
	        
	        mAlarm.trigger 		= c.getTimeInMillis();
		}
		
		if (mAlarm.alert == null)
		{
			mAlarm.alert = RingManager.getDefaultRing();
		}
		
		// Returns an independent copy, while mAlarm itself keeps the enabled flag, trigger and
		// alert set above.
		a.copy(mAlarm);

		return a;
	}
	
	/**
	 * 创建一个新的编辑闹钟
	 */
	public void create()
	{
		// A stored default alert takes priority; without one, the ring manager's default ring is
		// used.
		String alert = new Settings.Ring(mCtx).getString(Settings.Ring.KEY_DEFAULT_ALERT, null);

		if(alert != null)
		{
			mAlarm = new Alarm(Uri.parse(alert));
		}
		else
		{
			mAlarm = new Alarm(RingManager.getDefaultRing());
		}
	}

	public void step(int step)
	{
		// There is no range check, so step must be one of the STEP_ constants.
		mnStep = step;
		mEditors[mnStep].edit();
	}

	public void over()
	{
		mEditors[mnStep].over();
	}

	public void reset()
	{
		for(IAlarmEditor e : mEditors)
		{
			e.reset();
		}
	}

	@Override
	public boolean onMarkChanged(int position)
	{
		mEditors[mnStep].onMarkChange(position);

		AudioEffect.getInstance(mCtx).play(AudioEffect.MARK);

		return true;
	}

	@Override
	public boolean onMarked(int position)
	{
		mEditors[mnStep].onMarked(position);
		return true;
	}

	@Override
	public void onNavClicked()
	{
		// A false result from the current step's next shows the "edit over" tip; the button sound
		// and analytics event follow either way.
		if (!mEditors[mnStep].next())
		{
			UxToast.sshow(mCtx, R.string.edit_alarm_over);
		}
		
		AudioEffect.getInstance(mCtx).play(AudioEffect.BUTTON);
		MobclickAgent.onEvent(mCtx, "editor_nav", "step:" + mnStep);
	}
	
	@Override
	public void onDigitalClicked(DigitalView dv, int position)
	{
		if (dv.isEnabled())
		{
			// The current step is closed first; the time step is entered only if not already
			// active, then its editor is pointed at the tapped digit position.
			over();
			if(mnStep != STEP_TIME)
			{
				step(STEP_TIME);
			}

			TimeEditor te = (TimeEditor)mEditors[STEP_TIME];
			te.edit(position);
			MobclickAgent.onEvent(mCtx, "editor_digital", "step:" + position);
		}
	}
}
