/*
 * Runs the alarm editing screen: it inflates an EditLayout, builds an AlarmEditor bound to the
 * digital TimeView and the DialView, and registers itself as the layout's EditHolder. Once the
 * view exists, a queued message starts editing a fresh alarm. Fling gestures route the flow: up
 * opens LabelEditDialog, whose OK result saves and moves on through onExit; right moves on at
 * once; down resets. The public edit, hide and stop calls need onCreateView to have run first,
 * because they use the editor and layout it creates.
 */
package com.zenlavan.alarm.edit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmetra.nny.MainActivity;
import com.zenlavan.alarm.R;
import com.selmetra.nny.widget.DialView;
import com.selmetra.nny.widget.EditLayout;
import com.selmetra.nny.widget.TimeView;
import com.umeng.analytics.MobclickAgent;
import com.selmetra.alarm.Alarm;
import com.brabelor.cmm.BaseFragment;
import com.brabelor.util.UxToast;
import com.brabelor.widget.ActionDialog;

public class EditFragment extends BaseFragment implements EditLayout.EditHolder, ActionDialog.OnActionListener {

	EditLayout mMainView;
	DialView mDial;
	TimeView mDigital;
	/**
	 * Cast in onCreate, so the hosting activity must be a MainActivity or a ClassCastException is
	 * thrown.
	 */
	MainActivity mAct;
	AlarmEditor mEditor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mAct = (MainActivity)getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = (EditLayout)inflater.inflate(R.layout.fragment_edit, container, false);
		
		mDigital = (TimeView)mMainView.findViewById(R.id.frag_edit_digital);
		mDial = (DialView)mMainView.findViewById(R.id.frag_edit_dial);
		mEditor = new AlarmEditor((MainActivity)getActivity());
		// The editor drives both views from here on; each editing step reads them through it.
		mEditor.init(mDigital, mDial);
		
		mMainView.setEditHolder(this);
		
		// Posted rather than called, so the first edit(null) runs from the main looper after this
		// method has returned the view.
		mHandler.sendEmptyMessage(MSG_SHOWVIEW);
		
		return mMainView;
	}
	
	public void edit(Alarm alarm) {
		mEditor.edit(alarm);
		// Loads the given alarm and unlocks the layout; hide() is the reverse and locks it again.
		mMainView.lock(false);
	}
	
	public void hide() {
		mMainView.lock(true);
	}
	
	public void stop() {
		mEditor.over();
	}

	@Override
	public void onLockedClick(EditLayout v) {
		// Tapping the locked layout unlocks it and asks the activity to show the editor with no
		// alarm.
		mMainView.lock(false);
		mAct.showEditor(null);
	}

	@Override
	public void onEditFling(EditLayout v, int direc) {
		// Ends the current step for every fling, so a direction other than up, down or right does
		// only this.
		mEditor.over();
		
		if(direc==DIREC_UP) {
			LabelEditDialog dlg = new LabelEditDialog(mAct);
			dlg.setEditor(mEditor);
			dlg.setOnActionListener(this);
			dlg.show();
			MobclickAgent.onEvent(getActivity(), EVENT_EDITOR_FLING, EVENT_EDITOR_FLING_UP);
		} else if(direc==DIREC_RIGHT) {
			mAct.showMore();
			MobclickAgent.onEvent(getActivity(), EVENT_EDITOR_FLING, EVENT_EDITOR_FLING_RIGHT);
		} else if(direc==DIREC_DOWN) {
			// Down clears the editor and restarts on a new alarm, confirmed by a short toast.
			mEditor.reset();
			mEditor.edit(null);
			UxToast.sshow(getActivity(), R.string.edit_alarm_reset);
			MobclickAgent.onEvent(getActivity(), EVENT_EDITOR_FLING, EVENT_EDITOR_FLING_DOWN);
		}
	}

	/**
	 * Direction codes matched against the value EditLayout passes to onEditFling; 2 has no case
	 * here.
	 */
	private static final int DIREC_UP = 0;
	private static final int DIREC_DOWN = 1;
	private static final int DIREC_RIGHT = 3;

	/**
	 * Analytics event id and the direction values sent with it through MobclickAgent.
	 */
	private static final String EVENT_EDITOR_FLING = "editor_fling";
	private static final String EVENT_EDITOR_FLING_UP = "up";
	private static final String EVENT_EDITOR_FLING_DOWN = "down";
	private static final String EVENT_EDITOR_FLING_RIGHT = "right";

	private static final int MSG_SHOWVIEW = 0x01;
	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if(msg.what==MSG_SHOWVIEW) {
				mEditor.edit(null);
			}
		}
		
	};

	@Override
	public void onExit(int code) {
		// Only OK saves and moves to the next screen; any other exit code leaves the changes
		// unsaved.
		if(code==ActionDialog.ACTION_OK) {
			mEditor.save();
			mAct.showMore();
		}
	}
	
}
