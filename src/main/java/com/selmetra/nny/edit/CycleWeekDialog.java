/*
 * Dialog for choosing which weekdays a weekly alarm repeats on, with one check box per day. The
 * adapter edits a private TimeCycle2 built from the alarm's cycle type and the weekly flags
 * remembered in CycleEditor, and each row click toggles that day in the copy. OK copies the result
 * into the alarm's cycle and the remembered flags. Cancel exits and discards the copy. Day names
 * come from the default locale's DateFormatSymbols.
 */
package com.selmetra.nny.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetra.alarm.TimeCycle2;
import com.zenlavan.alarm.R;
import com.brabelor.cmm.UxAdapter;
import com.brabelor.widget.ActionDialog;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

public class CycleWeekDialog extends ActionDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
    ListView mList;
    MAdapter mAdapter;
    AlarmEditor mEditor;
    CycleEditor mCycleEditor;
    long mlFlagRecord;
    
    public CycleWeekDialog(AlarmEditor editor,CycleEditor cycleEditor)
    {
        super(editor.mCtx, R.style.NomalDialog);

        mEditor = editor;
        mCycleEditor = cycleEditor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_alarm_cycle_week);
        setCanceledOnTouchOutside(true);

        // set button listeners.
        findViewById(R.id.alarm_cycle_ok).setOnClickListener(this);
        findViewById(R.id.alarm_cycle_cancel).setOnClickListener(this);

        // set up objects.
        mList = (ListView)findViewById(R.id.alarm_cycle_week_list);
        mAdapter = new MAdapter(mEditor.mAlarm.cycle);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if(id == R.id.alarm_cycle_ok)
        {
            if(mEditor != null)
            {
                mEditor.mAlarm.cycle.from(mAdapter.mCycle);
                // Keeping the flags in CycleEditor lets a later switch back to weekly restore
                // these days.
                mCycleEditor.mlFlagWeek = mAdapter.mCycle.getFlags() ;
            }

            this.exit(ACTION_OK);
        }
        else if(id == R.id.alarm_cycle_cancel)
        {
            this.exit(ACTION_CANCEL);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        TimeCycle2 c = (TimeCycle2)view.getTag();

        // Flips the clicked day, checked to unchecked or the reverse, on the shared copy found in
        // the view's tag.
        c.setWeekDay(position, !c.isWeekSet(position));
        mAdapter.notifyDataSetChanged();
    }

    private class MAdapter extends UxAdapter<String>
    {
        DateFormatSymbols mDateFmt = new DateFormatSymbols();
        TimeCycle2 mCycle;
        LayoutInflater mInflater;

        public MAdapter(TimeCycle2 tc)
        {
            mData = new ArrayList<String>();
            // getWeekdays is indexed by the Calendar day constants and leaves index 0 empty, so
            // rows 0 to 6 take entries 1 to 7, Sunday through Saturday.
            String weeks[] = mDateFmt.getWeekdays();

            mCycle = new TimeCycle2(tc.getCycle(), mCycleEditor.mlFlagWeek);
            for(int i = 0; i < 7; i++)
            {
                mData.add(weeks[i + 1]);
            }

            mInflater = LayoutInflater.from(CycleWeekDialog.this.getContext());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            String name = (String)getItem(position);
            View view = mInflater.inflate(R.layout.listitem_alarm_cycle_week, null);
            TextView tv = (TextView)view.findViewById(R.id.alarm_cycle_tv);
            CheckBox cb = (CheckBox)view.findViewById(R.id.alarm_cycle_cb);
            tv.setText(name);
            // The check state is read from mCycle rather than kept in the view, so each redraw
            // shows the toggles made so far.
            cb.setChecked(mCycle.isWeekSet(position));
            view.setTag(mCycle);
            return view;
        }
    }
}
