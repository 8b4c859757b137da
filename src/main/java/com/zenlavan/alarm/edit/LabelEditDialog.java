/*
 * Sliding dialog for naming an alarm. Its title shows the editor's time and cycle, and below that
 * it offers a grid of preset labels and a text field. Picking a preset fills the field. OK writes
 * the trimmed text into the editor's alarm and exits with ACTION_OK, and cancel exits with
 * ACTION_CANCEL. setEditor must be called before show(), because onCreate builds the alarm from
 * the editor to fill the title.
 */
package com.zenlavan.alarm.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenlavan.alarm.R;
import com.zenlavan.alarm.edit.adapter.LabelAdapter;
import com.zenlavan.alarm.more.AlarmBriefUtil;
import com.selmetra.nny.widget.SlideDialog;
import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCalc;
import com.brabelor.skin.Skin;

import java.util.Calendar;

public class LabelEditDialog extends SlideDialog implements
		View.OnClickListener, LabelAdapter.OnLabelClickedListener {

	private EditText mEdit;
	private GridView mNotices;
	private LabelAdapter mNoteAdapter;
	private AlarmEditor mEditor;

	private TextView mtvTime;
	private TextView mtvCycle;
	private Typeface mTypeface;
	private AlarmBriefUtil mAUtil;
	private Alarm mAlarm;

	public LabelEditDialog(Context ctx) {
		super(ctx);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dlg_alarm_name);
		setCanceledOnTouchOutside(true);

		Context context = getContext();

		findViewById(R.id.alarm_name_ok).setOnClickListener(this);
		findViewById(R.id.alarm_name_cancel).setOnClickListener(this);

		mEdit = (EditText) findViewById(R.id.alarm_name_edit);
		mNotices = (GridView) findViewById(R.id.alarm_name_note);
		mtvTime = (TextView) findViewById(R.id.alarm_name_title_time);
		mtvCycle = (TextView) findViewById(R.id.alarm_name_title_cycle);

		mTypeface = Skin.getTypeface(context);
		mAUtil = AlarmBriefUtil.getInstance(context);
		mNoteAdapter = new LabelAdapter(context);

		mtvTime.setTypeface(mTypeface);
		mtvCycle.setTypeface(mTypeface);

		mNoteAdapter.setOnLabelClickedListener(this);
		mNotices.setAdapter(mNoteAdapter);

		// 设置Label内容
		mEdit.setFocusable(true);
		mEdit.setFocusableInTouchMode(true);

		// Preset labels come from the alarm_notice string array, in array order.
		String data[] = getContext().getResources().getStringArray(
				R.array.alarm_notice);
		mNoteAdapter.update(data);
		if (mEditor != null)
			mEdit.setText(mEditor.mAlarm.label);

		// 设置时间信息
		mAlarm = mEditor.build();
		// The title is built from a copy produced by build(), not from the editor's live alarm.
		Calendar trigger = calcTrigger(mAlarm);
		mtvTime.setText(mAUtil.getBaseTimeString(mAlarm, trigger));
		mtvCycle.setText(mAUtil.getCycleString(mAlarm));
	}

	/**
	 * Must precede show(); onCreate and the OK button both read this editor.
	 */
	public void setEditor(AlarmEditor editor) {
		mEditor = editor;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alarm_name_ok) {
			if (mEditor != null) {
				String label = mEdit.getText().toString().trim();
				if (label == null || "".equals(label)) {
					// A blank entry takes the field's hint as the label.
					label = mEdit.getHint().toString().trim();
				}
				// Written into the shared alarm before exit(ACTION_OK), so the listener's save
				// includes it.
				mEditor.mAlarm.label = label;
				exit(ACTION_OK);
			}
		} else if (id == R.id.alarm_name_cancel) {
			exit(ACTION_CANCEL);
		}
	}

	@Override
	public void onLabelClickedListener(View item, int position) {
		TextView tv = (TextView) item;
		// Presets that contain a "__" blank open the keyboard so the user can fill it in; complete
		// presets close it.
		if (setEditText(tv.getText().toString())) {
			showSoftInput();
		} else {
			hideSoftInput();
		}
	}

	/**
	 * Removes every "__" marker and puts the cursor where the first one was, or at the end if
	 * there is none, returning whether a marker existed. Example: "Meeting at __" becomes "Meeting
	 * at ", with the cursor at 11 and true returned.
	 */
	public boolean setEditText(String label) {
		int idx;
		boolean bRet = false;
		idx = label.indexOf("__");
		if (idx >= 0) {
			bRet = true;
			label = label.replace("__", "");
		} else {
			idx = label.length();
		}
		mEdit.setText(label);

		Editable etext = mEdit.getText();
		// Selection works only on a Spannable, so the cursor is left alone if the text is not one.
		if (etext instanceof Spannable) {
			Selection.setSelection((Spannable) etext, idx);
		}

		return bRet;
	}

	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEdit, 0);
	}

	public void hideSoftInput() {
		// Focus goes to the field first so the keyboard is hidden from the field's window.
		mEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}

	public Calendar calcTrigger(Alarm alarm) {
		// Recurring alarms get the next time computed from time and cycle; a one-shot alarm
		// instead keeps its stored trigger milliseconds.
		Calendar trigger = AlarmCalc.triggerTime(alarm.time, alarm.cycle);
		if (alarm.cycle.isOnce()) {
			trigger.setTimeInMillis(alarm.trigger);
		}
		return trigger;
	}
}
