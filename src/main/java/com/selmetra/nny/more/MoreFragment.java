/*
 * Shows the stored alarms in a gesture list and turns swipes into actions. onDragged records the
 * touched row in mCurrent, and onScroll and onOver then switch that row between its detail,
 * disable and delete panels. onDrop either restores the details or, past the threshold, toggles or
 * deletes the alarm through the adapter. Item clicks open the editor on that alarm, and the add
 * button opens it with null.
 */
package com.selmetra.nny.more;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmDao;
import com.selmetra.nny.MainActivity;
import com.zenlavan.alarm.R;
import com.umeng.analytics.MobclickAgent;
import com.brabelor.cmm.BaseFragment;
import com.brabelor.util.UxToast;
import com.brabelor.widget.GestureListView;
import com.brabelor.widget.GestureListView.ScrollType;

import java.util.List;

public class MoreFragment extends BaseFragment implements
		GestureListView.OnGestureListener, GestureListView.OnItemClickListener,
		View.OnClickListener {
	private View mMainView;
	LayoutInflater mInflater;
	MainActivity mAct;
	AlarmBriefUtil mAUtil;

	GestureListView mlvAlarms;
	List<Alarm> mAlarms;
	AlarmAdapter mAdapter;
	AlarmDetailView mCurrent;

	Vibrator mVibrator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = (MainActivity) getActivity();
		mAUtil = AlarmBriefUtil.getInstance(mAct);
		mAdapter = new AlarmAdapter(mAct);
		mVibrator = (Vibrator) mAct
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public void onDestroy() {
		// Releases the adapter's TypedArrays; the list must not draw rows after this.
		mAdapter.recycle();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mMainView = inflater.inflate(R.layout.fragment_more, container, false);

		mlvAlarms = (GestureListView) mMainView
				.findViewById(R.id.main_lv_alarmlist);
		View empty = mMainView.findViewById(R.id.more_ctn_emtpy);
		mMainView.findViewById(R.id.more_btn_add).setOnClickListener(this);

		mlvAlarms.setOnGestureListener(this);
		mlvAlarms.setOnItemClickedListener(this);
		mlvAlarms.setAdapter(mAdapter);
		mlvAlarms.setEmptyView(empty);

		return mMainView;
	}

	public boolean loadAlarms() {

		// Clears the previous rows before refilling so a reload does not duplicate alarms.
		mAdapter.clear();
		mAdapter.notifyDataSetInvalidated();

		boolean bHasAlarm = false;
		Cursor cursor = AlarmDao.getAlarmsCursor(mAct.getContentResolver());
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Rows are added without notifying, so the single notifyDataSetChanged after the
				// loop refreshes the list once.
				mAdapter.add(new AlarmDetailView(mAct,new Alarm(cursor),mAUtil), false);
				bHasAlarm = true;
			}
			cursor.close();
		}
		mAdapter.notifyDataSetChanged();
		// True only if the cursor yielded at least one row; false also when the query returned
		// null.
		return bHasAlarm;
	}

	private void editAlarm(Alarm a) {
		mAct.showEditor(a);
		// The add button passes null, which still opens the editor but skips the toast.
		if (a != null)
			UxToast.sshow(mAct, R.string.edit_start_edit);
	}

	@Override
	public void onDrop(ScrollType type, boolean bOverred, int position) {
		if (mCurrent == null)
			return;
		if (!bOverred) {
			mCurrent.showDetail();
		} else {
			switch (type) {
			case LEFT:
				mAdapter.enableAlarm(position, !mCurrent.mAlarm.enabled, true);
				// Read after enableAlarm, so the event reports the state it stored, which is false
				// for an expired alarm whatever the swipe asked for.
				MobclickAgent.onEvent(getActivity(), "more_op", "enable:"+mCurrent.mAlarm.enabled);
				break;
			case RIGHT:
				mAdapter.deleteAlarm(position, true);
				MobclickAgent.onEvent(getActivity(), "more_op", "delete");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDragged(int position) {
		mCurrent = (AlarmDetailView) mAdapter.getItem(position);
	}

	@Override
	public void onItemClicked(int position) {
		AlarmDetailView adv = (AlarmDetailView) mAdapter.getItem(position);
		if (adv != null)
			editAlarm(adv.mAlarm);
	}

	@Override
	public void onScroll(ScrollType type, float percent) {
		if (mCurrent == null)
			return;
		switch (type) {
		case NONE:
			mCurrent.showDetail();
			break;
		case LEFT:
			mCurrent.showDisable(true);
			break;
		case RIGHT:
			mCurrent.showDelete(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onOver(ScrollType type, boolean bOverred) {
		if (mCurrent == null)
			return;
		switch (type) {
		case LEFT:
			mCurrent.showDisable(!bOverred);
			break;
		case RIGHT:
			if (bOverred) {
				// Vibrates only when a right-swipe delete crosses the threshold; the left swipe
				// only changes its hint.
				mVibrator.vibrate(50);// 震动一个50毫秒
			}
			mCurrent.showDelete(!bOverred);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		editAlarm(null);
	}
}
