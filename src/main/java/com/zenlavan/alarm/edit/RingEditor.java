/*
 * Dial step for choosing the alarm's ring. edit shows a RingAdapter centred on the current ring.
 * Marking a slot stores that ring's URI and plays a preview one second later, while slot 7 instead
 * opens RingtoneDialog, whose exit comes back to this class. next stops playback and hands over to
 * the cycle step.
 */
package com.zenlavan.alarm.edit;

import android.os.Handler;
import android.os.Message;

import com.selmetra.nny.audio.RingPlayer;
import com.zenlavan.alarm.edit.adapter.RingAdapter;
import com.selmetra.nny.widget.DialView;
import com.selmetra.alarm.alert.RingManager;
import com.brabelor.widget.ActionDialog;

public class RingEditor implements IAlarmEditor, ActionDialog.OnActionListener {

	AlarmEditor mEditor;
	RingPlayer mRing;
	DialAdapter mAdapter;
	
	MHandler mHandler;	
	
	public RingEditor(AlarmEditor editor) {
		mEditor = editor;
		mRing = new RingPlayer(editor.mCtx);
		// The handler is bound to the constructing thread and only delays ring previews.
		mHandler = new MHandler();
	}

	@Override
	public void edit() {
		DialView mDial = mEditor.mDial;
		
		int nId;
		int type = RingManager.getRingType(mEditor.mAlarm.alert);
		// Any ring type other than 0 is centred on slot 7, the local-picker slot; type 0 uses the
		// ring's own id.
		if(type!=0) {
			nId=7;
		} else {
			nId=RingManager.getRingId(mEditor.mAlarm.alert);
		}
		
		showDial(nId);
	}

	@Override
	public boolean next() {
		stop();
		mEditor.step(AlarmEditor.STEP_CYCLE);
		return true;
	}

	@Override
	public void onMarked(int pos) {
		// Cancels any queued preview and stops playback so rapid marks never overlap sounds.
		stop();
		
		if(pos==7) {
			selectLocal();
		} else {
			mEditor.mAlarm.alert=RingManager.getRingUri(pos);
			// A new mark within this second cancels the queued preview through stop().
			mHandler.sendEmptyMessageDelayed(MSG_PLAYRING, 1000);
		}
	}

	@Override
	public void onMarkChange(int pos) {
	}

	private void showDial(int id) {
		DialView dtv = mEditor.mDial;
		
		mAdapter = new RingAdapter(mEditor.mCtx, id);
		dtv.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	public void selectLocal() {
		RingtoneDialog dlg= new RingtoneDialog(mEditor, this);
		dlg.setOnActionListener(this);
		dlg.show();
	}
	
	private static final int MSG_PLAYRING=1;
	private class MHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==MSG_PLAYRING) {
				// Plays the value at the adapter's current position, read when the message fires.
				mRing.play((int)mAdapter.getValue(mAdapter.getPosition()));
			}
		}
	}
	
	/**
	 * Removing the pending message before stopping means a queued preview cannot start afterwards.
	 */
	public void stop() {
		mHandler.removeMessages(MSG_PLAYRING);
		mRing.stop();
	}

	@Override
	public void over() {
		stop();
	}

	@Override
	public void reset() {
	}

	@Override
	public void onExit(int code) {
		// On cancel, a built-in ring rebuilds the dial at that ring, so the highlight moves off
		// slot 7.
		if(code==ActionDialog.ACTION_CANCEL) {
			int type = RingManager.getRingType(mEditor.mAlarm.alert);
			if(type==RingManager.TYPE_SYSTEM) {
				int id = RingManager.getRingId(mEditor.mAlarm.alert);
				showDial(id);
			}
		}
	}
}
