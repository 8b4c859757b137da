/*
 * The ring step of the alarm editor. It shows built-in rings on the shared dial, and slot 7 opens
 * RingtoneDialog to pick a system alarm tone. Marking a built-in slot writes its URI into the
 * editor's alarm at once and schedules a preview one second later through MHandler. Any new mark,
 * next() or over() cancels the pending preview and stops the player. next() moves the editor to
 * the cycle step. If the tone dialog is cancelled and the alert is still a built-in ring, the dial
 * is rebuilt on that ring's slot.
 */
package com.selmetra.nny.edit;

import android.os.Handler;
import android.os.Message;

import com.selmetra.alarm.alert.RingManager;
import com.selmetra.nny.audio.RingPlayer;
import com.selmetra.nny.edit.adapter.RingAdapter;
import com.selmetra.nny.widget.DialView;
import com.brabelor.widget.ActionDialog;

public class RingEditor implements IAlarmEditor, ActionDialog.OnActionListener {
	RingPlayer mRing;
	DialAdapter mAdapter;
	AlarmEditor mEditor;
	
	public RingEditor(AlarmEditor editor) {
		mEditor = editor;
		mRing = new RingPlayer(editor.mCtx);
		// onMarked and stop both use the handler, so it must exist before the first mark arrives.
		mHandler = new MHandler();
	}
	
	@Override
	public void edit() {
		int type = RingManager.getRingType(mEditor.mAlarm.alert);
		// An alert that is not a built-in ring puts the dial on slot 7.
		int id = 7;
		if(type == RingManager.TYPE_SYSTEM) {
			id = RingManager.getRingId(mEditor.mAlarm.alert);
		}
		showDial(id);
	}

	@Override
	public boolean next() {
		stop();
		mEditor.step(AlarmEditor.STEP_CYCLE);
		return true;
	}

	@Override
	public void onMarked(int value) {
		stop();
		if(value == 7) { 
			selectLocal();
		} else { 
			mEditor.mAlarm.alert = RingManager.getRingUri(value);
			// Example: marking slot 2 sets the alert to getRingUri(2). A second mark within 1000
			// ms calls stop() first, so only the last mark is played.
			mHandler.sendEmptyMessageDelayed(MHandler.MSG_PLAYRING, 1000L);
		}
	}
	
	private void showDial(int id) {
		DialView dtv = mEditor.mDial;
		// A new adapter starting at slot id replaces the old one each time. MHandler reads the
		// playing value from whichever adapter is current.
		mAdapter = new RingAdapter(mEditor.mCtx, id);
		dtv.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	

	@Override
	public void onMarkChange(int value) {
	}

	public void stop() {
		mHandler.removeMessages(MHandler.MSG_PLAYRING);
		mRing.stop();
	}
	
	@Override
	public void over() {
		stop();
	}

	@Override
	public void reset() {
		
	}

	//自定义
	public void selectLocal() {
		RingtoneDialog dlg = new RingtoneDialog(mEditor,this);
		dlg.setOnActionListener(this);
		dlg.show();
	}
	
	@Override
	public void onExit(int code) {
		if(code == ActionDialog.ACTION_CANCEL) {
			int type = RingManager.getRingType(mEditor.mAlarm.alert);
			if(type == RingManager.TYPE_SYSTEM) {
				int id = RingManager.getRingId(mEditor.mAlarm.alert);
				showDial(id);
			}
		}
	}
	
	private class MHandler extends Handler {
		static final int MSG_PLAYRING =  1;
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PLAYRING) {
				// When the delay ends, this plays the value at the adapter's position at that
				// moment.
				mRing.play((int)mAdapter.getValue(mAdapter.getPosition()));
			}
		}
	};
	
	MHandler mHandler;

}
