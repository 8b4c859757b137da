/*
 * Lists the device's alarm tones from RingtoneManager, lets the user check one and preview it, and
 * writes its URI into the editor's alarm on OK. onCreate sets up the list, using the progress bar
 * as its empty view, and starts RingLoader. RingLoader finds the alarm's current row and fetches
 * one Ringtone per cursor row on a background thread, then hands them to the adapter on the UI
 * thread. Clicking a row checks it, stops any preview and plays the row's tone one second later
 * through the Handler callback. Dismissal cancels a running loader and stops playback.
 */
package com.selmetra.nny.edit;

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

import com.selmetra.alarm.TimeCycle2;
import com.selmetra.alarm.alert.RingManager;
import com.zenlavan.alarm.R;
import com.brabelor.cmm.UxAdapter;
import com.brabelor.widget.ActionDialog;

import java.util.ArrayList;

public class RingtoneDialog extends ActionDialog implements View.OnClickListener,AdapterView.OnItemClickListener, Handler.Callback {

	
	/**
	 * 播放铃声
	 */
	static final int MSG_PLAY_RINGTONE_DELAY = 1;

	MAdapter mAdapter;
	ListView mList;
	/**
	 * Index of the checked row. It is the same as the cursor position, because rows are loaded in
	 * cursor order; -1 until a row is checked.
	 */
	long mlFlagRecord = -1;

	AlarmEditor mEditor;
	RingEditor mRingEditor;
	
	/**
	 * Uses this dialog as its callback, so delayed messages arrive in handleMessage below.
	 */
	Handler mHandler;
	
	/**
	 * 铃声管理
	 */
	RingtoneManager mRingtoneManager;
	/**
	 * The row count is read once from the cursor, and the loader fetches exactly this many tones,
	 * indices 0 to count minus 1.
	 */
	int mnRingtoneCount;
	/**
	 * Holds the tone that is previewing or waiting to preview; it is taken from the clicked row's
	 * view tag.
	 */
	Ringtone mRingtoneSelect;
	
	/**
	 * Non-null only while loading, because onPostExecute clears it; onDismiss therefore cancels
	 * only a task that has not finished.
	 */
	RingLoader mRingLoader;

	public RingtoneDialog(AlarmEditor editor,RingEditor ringEditor) {
		super(editor.mCtx, R.style.NomalDialog);
		mEditor = editor;
		mRingEditor = ringEditor;
		mHandler = new Handler(this);
		mRingtoneSelect = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_alarm_ringtone);
		setCanceledOnTouchOutside(true);
		Context ctx = getContext();

		findViewById(R.id.alarm_ringtone_ok).setOnClickListener(this);
		findViewById(R.id.alarm_ringtone_cancel).setOnClickListener(this);
		
		ProgressBar pb = (ProgressBar) findViewById(R.id.dlg_alarm_ring_pb);
		mList = (ListView)findViewById(R.id.alarm_ringtone_list);
		mList.setEmptyView(pb);

		mAdapter = new MAdapter(mEditor.mAlarm.cycle);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		
		initRingtoneInfo(ctx, mEditor.mAlarm.alert);
	}

	@Override
	public void onClick(View v) {
		int nId = v.getId();
		if(nId == R.id.alarm_ringtone_ok) {
			// mlFlagRecord can be used directly as a cursor index, because list rows follow cursor
			// order. With no row checked the alarm keeps its ring.
			if(mlFlagRecord >= 0) {
				mEditor.mAlarm.alert = mRingtoneManager.getRingtoneUri((int)mlFlagRecord);
			}
			// OK exits with ACTION_OK whether or not the alert changed, and RingEditor reacts only
			// to a cancel.
			exit(ACTION_OK);
		}

		if(nId == R.id.alarm_ringtone_cancel) {
			exit(ACTION_CANCEL);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(mRingLoader != null) {
			// A cancelled AsyncTask does not call onPostExecute, so a dismissed dialog never
			// receives the loaded list.
			mRingLoader.cancel(true);
		}
		stopRingtone();
	}
	
	public void stopRingtone() {
		mHandler.removeMessages(MSG_PLAY_RINGTONE_DELAY);
		 // 播放中，则停止播放
		if(mRingtoneSelect != null && mRingtoneSelect.isPlaying()) {
			mRingtoneSelect.stop();
			mRingtoneSelect = null;
		}
	}
	
	private void initRingtoneInfo(Context ctx, Uri uri) {
		 // 初始化铃声信息
	    mRingtoneManager = new RingtoneManager(getContext());
	    mRingtoneManager.setType(RingtoneManager.TYPE_ALARM);
	    Cursor cur = mRingtoneManager.getCursor();
	    // With a null cursor no loader runs, the count stays 0, and the list keeps showing the
	    // progress bar.
	    if(cur != null) {
	    	mRingLoader = new RingLoader();
		    mnRingtoneCount = cur.getCount();
		    mRingLoader.execute();
	    }
	}
	
	// 后台加载
	private class RingLoader extends AsyncTask<Void, Void, ArrayList<Ringtone>> {

		@Override
		protected ArrayList<Ringtone> doInBackground(Void... params) {
			Uri uri = mEditor.mAlarm.alert;
    		int type = RingManager.getRingType(uri);
    		// A built-in ring has no cursor row, so row 0 is checked. Otherwise the tone's cursor
    		// row is checked, and if it is not found the result is -1 and no row is checked.
    		mlFlagRecord = (type == RingManager.TYPE_SYSTEM) ? 0 : mRingtoneManager.getRingtonePosition(uri);
    		//获取铃声
    		ArrayList<Ringtone> arr = new ArrayList<Ringtone>();
    		for(int i=0; i<mnRingtoneCount; i++ ) {
    			arr.add(mRingtoneManager.getRingtone(i));
    		}
			return arr;
		}
		@Override
		protected void onPostExecute(ArrayList<Ringtone> result) {
			//加载铃声
    		mAdapter.setData(result);
    		// The rows bind against mlFlagRecord, which the background step already set, so the
    		// alarm's current tone appears checked.
    		mAdapter.notifyDataSetChanged();
    		mRingLoader = null;
		}
		
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position becomes the checked row and the cursor index that OK will use.
		mlFlagRecord = position;
		
		// 播放中，则停止播放
		stopRingtone();
		// getView tagged each row with its Ringtone, so the click needs no lookup by position.
		mRingtoneSelect = (Ringtone) view.getTag();
		mHandler.sendEmptyMessageDelayed(MSG_PLAY_RINGTONE_DELAY, 1000);
		// Redraws the rows so that only the clicked row's checkbox stays ticked.
		mAdapter.notifyDataSetChanged();
	}
	

	private class MAdapter extends UxAdapter<Ringtone> {
		LayoutInflater mInflater;
	    public MAdapter(TimeCycle2 tc) {
	        mInflater = LayoutInflater.from(RingtoneDialog.this.getContext());
	    }
	    public void setData(ArrayList<Ringtone> src) {
	    	mData = src;
	    }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	Ringtone r = (Ringtone) getItem(position);
            // A fresh row is inflated on every call, and its tag links the view to its tone for
            // onItemClick.
            View view  = mInflater.inflate(R.layout.listitem_alarm_cycle_hour, null); 
            TextView tv = (TextView)view.findViewById(R.id.alarm_cycle_tv);
            CheckBox cb = (CheckBox)view.findViewById(R.id.alarm_cycle_cb);
            tv.setText(r.getTitle(RingtoneDialog.this.getContext()));
            cb.setChecked(mlFlagRecord == position);
            view.setTag(r);
            return view;
        }
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == MSG_PLAY_RINGTONE_DELAY) {
			if(mRingtoneSelect != null)
				mRingtoneSelect.play();
		}
		// Returning false also lets the Handler's own handleMessage run, which does nothing for a
		// plain Handler.
		return false;
	}
}
