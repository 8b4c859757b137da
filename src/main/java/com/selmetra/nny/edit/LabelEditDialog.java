/*
 * A slide-up dialog for naming the alarm held by an AlarmEditor, with a preview of its time and
 * cycle. setEditor must be called before the dialog is shown, because onCreate reads the editor's
 * alarm label to prefill the field. It also builds an alarm from the editor to fill the titles.
 * Tapping a preset from the alarm_notice array copies it into the field and shows or hides the
 * keyboard depending on a "__" marker. OK writes the trimmed text into the editor's alarm and
 * exits with ACTION_OK.
 */
package com.selmetra.nny.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCalc;
import com.selmetra.nny.edit.adapter.LabelAdapter;
import com.selmetra.nny.more.AlarmBriefUtil;
import com.selmetra.nny.widget.SlideDialog;
import com.zenlavan.alarm.R;
import com.brabelor.skin.Skin;

import java.util.Calendar;

public class LabelEditDialog extends SlideDialog implements  View.OnClickListener, LabelAdapter.OnLabelClickedListener {

	
	private TextView mtvTime;
	private TextView mtvCycle;
	private EditText mEdit;
	private GridView mNotices;
	private LabelAdapter mNoteAdapter;
	private Typeface mTypeface;
	private AlarmBriefUtil mAUtil;
	/**
	 * Holds the alarm returned by the editor's build() in onCreate; it is read only to fill the
	 * two title texts.
	 */
	private Alarm mAlarm;
	

	private AlarmEditor mEditor;
	public LabelEditDialog(Context ctx) {
		super(ctx);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_alarm_name);
		setCanceledOnTouchOutside(true);
		Context ctx = getContext();

		findViewById(R.id.alarm_name_ok).setOnClickListener(this);
		findViewById(R.id.alarm_name_cancel).setOnClickListener(this);

		mEdit = (EditText)findViewById(R.id.alarm_name_edit);
		mNotices = (GridView)findViewById(R.id.alarm_name_note);
		mtvTime = (TextView)findViewById(R.id.alarm_name_title_time);
		mtvCycle = (TextView)findViewById(R.id.alarm_name_title_cycle);

		mTypeface = Skin.getTypeface(ctx);
		mAUtil = AlarmBriefUtil.getInstance(ctx);
		mNoteAdapter = new LabelAdapter(ctx);

		mtvTime.setTypeface(mTypeface);
		mtvCycle.setTypeface(mTypeface);
		mNoteAdapter.setOnLabelClickedListener(this);
		mNotices.setAdapter(mNoteAdapter);

		mEdit.setFocusable(true);
		mEdit.setFocusableInTouchMode(true);

		String[] data = getContext().getResources().getStringArray(R.array.alarm_notice);
		mNoteAdapter.update(data);

		if(mEditor != null) {
			mEdit.setText(mEditor.mAlarm.label); 
		}

		mAlarm = mEditor.build() ;
		// The title shows the base time for the next trigger from calcTrigger, together with the
		// cycle description.
		Calendar trigger = calcTrigger(mAlarm);
		mtvTime.setText(mAUtil.getBaseTimeString(mAlarm, trigger)) ; 
		mtvCycle.setText(mAUtil.getCycleString(mAlarm)) ; 

	}

	public void setEditor(AlarmEditor editor) {
		mEditor = editor;
	}

	@Override
	public void onClick(View v) {
		int nId = v.getId();
		if(nId == R.id.alarm_name_ok) {
			if(mEditor != null) {
				String label = mEdit.getText().toString().trim();
				if(label == null || "".equals(label)) { //使用默认输入
					// Blank or whitespace-only input takes the trimmed hint text as the label.
					label = mEdit.getHint().toString().trim();
				}
				// The label goes into the editor's alarm before exit(ACTION_OK). The fragment saves
				// only on ACTION_OK.
				mEditor.mAlarm.label = label;
				exit(ACTION_OK);
			}
		}

		if(nId == R.id.alarm_name_cancel) {
			exit(ACTION_CANCEL);
		}
	}

	@Override
	public void onLabelClickedListener(View v, int id) {
		TextView tv =  (TextView)v;
		// setEditText returns true only for presets that had a "__" marker, so the keyboard opens
		// just for presets meant to be completed by typing.
		if(setEditText(tv.getText().toString())) {
			showSoftInput();
		} else {
			hideSoftInput();
		}
	}
	
	/**
	 * Removes every "__" from the text and puts the cursor where the first one stood, or at the
	 * end if there is none. Example: "Wake __ up" gives idx 5 and text "Wake  up" with two spaces,
	 * so the cursor lands between the spaces and true is returned. "Nap" gives idx 3 and false.
	 */
	public boolean setEditText(String text) {
		boolean bRet = false;
		int idx = text.indexOf("__"); //发现标志位
		if(idx >= 0) { 
			bRet = true;
			text = text.replace("__", "");
		} else {
			idx = text.length();
		}
		mEdit.setText(text); 
		
		CharSequence cs = mEdit.getText();
		if (cs instanceof Spannable) {
			Spannable spanText = (Spannable)cs;
			Selection.setSelection(spanText, idx);
		}
		
		return bRet;
	}
	
	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.showSoftInput(mEdit, 0); 
	}
	
	public void hideSoftInput() {
		// The field keeps focus while the keyboard is hidden, and its window token selects the
		// keyboard to hide.
		mEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}
	
	/**
	 * Builds the next trigger from the alarm's time and cycle. For a one-shot alarm the stored
	 * trigger millis replace that value, so the title shows the saved moment.
	 */
	public Calendar calcTrigger(Alarm alarm) {
		Calendar trigger = AlarmCalc.triggerTime(alarm.time, alarm.cycle);
		if(alarm.cycle.isOnce()) {
			trigger.setTimeInMillis(alarm.trigger);
		}
		return trigger;
	}

}
