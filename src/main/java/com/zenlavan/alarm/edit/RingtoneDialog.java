/*
 * Dialog listing the system alarm tones from RingtoneManager. The tone count is read from the
 * cursor on the UI thread, then a RingLoader fetches each Ringtone and the preselected row in the
 * background. onPostExecute hands the list to the adapter, and the progress bar serves as the
 * list's empty view until then. Tapping a row checks it and plays it one second later. OK writes
 * the chosen tone's URI into the shared alarm before exiting, and dismissing cancels loading and
 * stops any preview.
 */
package com.zenlavan.alarm.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlavan.alarm.R;
import com.selmetra.alarm.TimeCycle2;
import com.selmetra.alarm.alert.RingManager;
import com.brabelor.cmm.UxAdapter;
import com.brabelor.widget.ActionDialog;

import java.util.ArrayList;

public class RingtoneDialog extends ActionDialog implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

	AlarmEditor mEditor;
	RingEditor mRingEditor;
	
	RingtoneManager mRingtoneManager;
	Ringtone mRingtoneSelect;
	MAdapter  mAdapter;
	Handler mHandler;
	ListView mList;
	
	/**
	 * Read from the cursor before loading starts; the loader fetches exactly this many tones.
	 */
	int mnRingtoneCount;
	// -1 until a row is checked
	long mlFlagRecord = -1;
	
	RingLoader mRingLoader;

	public RingtoneDialog(AlarmEditor editor, RingEditor ringEditor) {
		super(editor.mCtx, R.style.NomalDialog);
		
		mEditor=editor;
		mRingEditor=ringEditor;
		
		// Passing this as the callback routes delayed messages to handleMessage below.
		mHandler = new Handler(this);
		mRingtoneSelect=null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dlg_alarm_ringtone);
		
		setCanceledOnTouchOutside(true);
		Context context = getContext();
		
		findViewById(R.id.alarm_ringtone_ok).setOnClickListener(this);
		findViewById(R.id.alarm_ringtone_cancel).setOnClickListener(this);
		
		ProgressBar pb = (ProgressBar)findViewById(R.id.dlg_alarm_ring_pb);
		mList = (ListView)findViewById(R.id.alarm_ringtone_list);
		// The progress bar stays visible while the adapter has no data.
		mList.setEmptyView(pb);
		mAdapter = new MAdapter(mEditor.mAlarm.cycle);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		
		initRingtoneInfo(context, mEditor.mAlarm.alert);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.alarm_ringtone_ok) {
			// mlFlagRecord is the chosen list position: either the one clicked or the one the
			// loader computed. With none the alarm keeps its ring.
			if(mlFlagRecord>=0) mEditor.mAlarm.alert=mRingtoneManager.getRingtoneUri((int)mlFlagRecord);
			// The exit code reaches the listener, RingEditor's onExit when opened from there.
			exit(ACTION_OK);
		} else if(id==R.id.alarm_ringtone_cancel) {
			exit(ACTION_CANCEL);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Cancelling stops onPostExecute from running, so a dismissed dialog never receives the
		// list.
		if(mRingLoader!=null) mRingLoader.cancel(true);
		
		stopRingtone();
	}
	
	public  void stopRingtone() {
		mHandler.removeMessages(MSG_PLAY_RINGTONE_DELAY);
		// Only a tone that is playing is stopped and dropped; the removed message keeps a queued
		// one from starting.
		if(mRingtoneSelect!=null && mRingtoneSelect.isPlaying()) {
			mRingtoneSelect.stop();
			mRingtoneSelect=null;
		}
	}
	
	private void initRingtoneInfo(Context ctx, Uri ringtone) {
		mRingtoneManager = new RingtoneManager(getContext());
		mRingtoneManager.setType(RingtoneManager.TYPE_ALARM);
		
		final Cursor cur = mRingtoneManager.getCursor();
		// With a null cursor no loader starts, and the list keeps showing the progress bar.
		if(cur!=null) {
			mRingLoader=new RingLoader();
			mnRingtoneCount=cur.getCount();
			mRingLoader.execute();
		}
	}
	
	private class RingLoader extends AsyncTask<Void, Void, ArrayList<Ringtone>> {

		@Override
		protected ArrayList<Ringtone> doInBackground(Void... params) {
			
			Uri alertUri=mEditor.mAlarm.alert;
			int type = RingManager.getRingType(alertUri);
			// A built-in ring preselects position 0. Otherwise the current alert's position in
			// the system list is used, and -1 from the lookup leaves no row checked.
			mlFlagRecord = (type==RingManager.TYPE_SYSTEM)?0:mRingtoneManager.getRingtonePosition(alertUri);
			
			ArrayList<Ringtone> arr = new ArrayList<Ringtone>();
			for(int i=0; i < mnRingtoneCount; i++) {
				// Fetches tones by index 0 to count-1, matching the positions used for the
				// checkbox and getRingtoneUri.
				arr.add(mRingtoneManager.getRingtone(i));
			}
			
			// The data is handed to the list in onPostExecute, on the UI thread.
			return arr;
		}

		@Override
		protected void onPostExecute(ArrayList<Ringtone> result) {
			mAdapter.setData(result);
			mAdapter.notifyDataSetChanged();
			// Cleared so that a later dismiss has no finished task to cancel.
			mRingLoader=null;
		}
		
	}
	
	private class MAdapter extends UxAdapter<Ringtone> {

		LayoutInflater mInflater= LayoutInflater.from(RingtoneDialog.this.getContext());
		
		public MAdapter(TimeCycle2 tc){
		}
		
		public void setData(ArrayList<Ringtone> src) {
			mData=src;
		}
		
		@Override
		public View getView(int pos, View v, ViewGroup p) {
			
			Ringtone r = (Ringtone)getItem(pos);
			// Each row shows the tone title and a checkbox that is checked only at mlFlagRecord's
			// position. The Ringtone is stored as the tag for onItemClick.
			View view = mInflater.inflate(R.layout.listitem_alarm_cycle_hour, null);
			TextView tv = (TextView)view.findViewById(R.id.alarm_cycle_tv);
			CheckBox cb = (CheckBox)view.findViewById(R.id.alarm_cycle_cb);
			tv.setText(r.getTitle(RingtoneDialog.this.getContext()));
			cb.setChecked(mlFlagRecord==pos);
			view.setTag(r);
			
			return view;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
		mlFlagRecord=pos;
		// Stops the previous preview before the newly tapped tone is queued.
		stopRingtone();
		mRingtoneSelect = (Ringtone)v.getTag();
		mHandler.sendEmptyMessageDelayed(MSG_PLAY_RINGTONE_DELAY, 1000);
		// Redraws the rows so the checkbox follows the new position.
		mAdapter.notifyDataSetChanged();
	}

	final static int MSG_PLAY_RINGTONE_DELAY=0x01;
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what==MSG_PLAY_RINGTONE_DELAY && 
				mRingtoneSelect!=null) {
			mRingtoneSelect.play();
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	} 
}
