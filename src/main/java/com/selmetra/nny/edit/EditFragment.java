/*
 * Runs the alarm editing screen. It builds an AlarmEditor over the layout's digital TimeView and
 * DialView, then turns taps and swipes on the EditLayout into editor actions. Once the view is
 * created, a handler message starts a blank edit with no alarm. edit() loads a given alarm and
 * unlocks the layout, and hide() locks it. A downward fling resets the editor, an upward fling
 * opens the label dialog, and a rightward fling moves the activity to its "more" screen. The alarm
 * is saved only when the label dialog exits with OK.
 */
package com.selmetra.nny.edit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmetra.alarm.Alarm;
import com.selmetra.nny.MainActivity;
import com.selmetra.nny.widget.DialView;
import com.selmetra.nny.widget.EditLayout;
import com.selmetra.nny.widget.TimeView;
import com.zenlavan.alarm.R;
import com.umeng.analytics.MobclickAgent;
import com.brabelor.cmm.BaseFragment;
import com.brabelor.util.UxToast;
import com.brabelor.widget.ActionDialog;

public class EditFragment extends BaseFragment implements EditLayout.EditHolder, ActionDialog.OnActionListener {
	/**
	 * The host activity is cast in onCreate, so attaching this fragment to any other activity
	 * throws ClassCastException.
	 */
	MainActivity mAct;
	EditLayout mMainView;
	AlarmEditor mEditor;
	DialView  mDial;
	TimeView mDigital;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = (MainActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = (EditLayout)inflater.inflate(R.layout.fragment_edit, container, false);
		mDigital = (TimeView)mMainView.findViewById(R.id.frag_edit_digital);
		mDial = (DialView)mMainView.findViewById(R.id.frag_edit_dial);
		// A new editor is bound to both time widgets each time the view is created, so edit(),
		// stop() and the fling handlers all need onCreateView to have run first.
		mEditor = new AlarmEditor(mAct);
		mEditor.init(mDigital, mDial);
		mMainView.setEditHolder(this);
		// This is posted instead of called, so the first blank edit runs on a later pass of the
		// main looper, after this method has returned the layout.
		mHandler.sendEmptyMessage(MSG_EDIT);
		return mMainView;
	}
	
	public void edit(Alarm alarm) {
		mEditor.edit(alarm);
		mMainView.lock(false);
	}
	
	
	
	public void hide() {
		mMainView.lock(true);
	}
	
	public void stop() {
		mEditor.over();
	}
	
	
	//EditHolder

	static final int MSG_EDIT = 1;
	/**
	 * The handler is bound to the looper of the thread that creates the fragment, and it acts only
	 * on MSG_EDIT.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_EDIT) {
				mEditor.edit(null);
			}
		}
	};


	@Override
	public void onLockedClick(EditLayout v) {
		// A tap on the locked layout unlocks it and has the activity show the editor with no
		// alarm.
		mMainView.lock(false);
		mAct.showEditor(null);
	}


	@Override
	public void onEditFling(EditLayout v, int type) {
		// over() ends the current editor step for every fling type before the branches below run.
		mEditor.over();
		// Any other type does nothing beyond over().
		if(type == EditLayout.FLING_DOWN) {
			mEditor.reset();
			mEditor.edit(null);
			UxToast.sshow(getActivity(), R.string.edit_alarm_reset);
			MobclickAgent.onEvent(getActivity(), "editor_fling", "down");
			return ;
		}

		if(type == EditLayout.FLING_UP) {
			LabelEditDialog dlg = new LabelEditDialog(mAct) ;
			dlg.setEditor(mEditor);
			dlg.setOnActionListener(this);
			dlg.show();
			MobclickAgent.onEvent(getActivity(), "editor_fling", "up");
			return ;
		}

		if(type == EditLayout.FLING_RIGHT) {
			mAct.showMore();
			MobclickAgent.onEvent(getActivity(), "editor_fling", "right");
			return ;
		}
	}


	@Override
	public void onExit(int code) {
		// Only the label dialog's OK saves. Cancel leaves the alarm unsaved.
		if(code == ActionDialog.ACTION_OK) {
			mEditor.save();
			mAct.showMore();
		}
	}

}
