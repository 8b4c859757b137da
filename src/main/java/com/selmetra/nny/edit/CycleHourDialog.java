/*
 * Dialog for picking an hourly repeat interval from FLAG_HOUR_MAX rows, with only the selected row
 * checked. The adapter works on its own TimeCycle2, built from the alarm's cycle type and the hour
 * flag remembered in CycleEditor, so row clicks change only that copy. OK copies it into the
 * alarm's cycle and the remembered flag and then exits. Cancel exits and leaves both as they were.
 */
package com.selmetra.nny.edit;

import android.content.Context;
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

import java.util.ArrayList;

public class CycleHourDialog extends ActionDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
    ListView mList;
    MAdapter mAdapter;
    AlarmEditor mEditor;
    CycleEditor mCycleEditor;

    public CycleHourDialog(AlarmEditor editor,CycleEditor cycleEditor)
    {
        super(editor.mCtx, R.style.NomalDialog);

        mEditor = editor;
        mCycleEditor = cycleEditor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_alarm_cycle_hour);
        setCanceledOnTouchOutside(true);

        // set button listeners.
        findViewById(R.id.alarm_cycle_ok).setOnClickListener(this);
        findViewById(R.id.alarm_cycle_cancel).setOnClickListener(this);

        // set up objects.
        mList = (ListView)findViewById(R.id.alarm_cycle_hour_list);
        // The alarm's cycle supplies only its type; the flag is taken from CycleEditor's
        // remembered value.
        mAdapter = new MAdapter(mEditor.mAlarm.cycle);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id	= v.getId();

        if(id == R.id.alarm_cycle_ok)
        {
            if(mEditor != null)
            {
                mEditor.mAlarm.cycle.from(mAdapter.mCycle);
                // Storing the flag lets the dialog reopen on this interval, and lets CycleEditor
                // restore it after a switch away from hourly.
                mCycleEditor.mlFlagHour = mAdapter.mCycle.getFlags();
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
        TimeCycle2 c	= (TimeCycle2)view.getTag();
        // Rows are zero-based while flags start at 1, so tapping the third row stores flag 3. The
        // view's tag is the adapter's shared copy, so the change lands there and not on the alarm.
        c.setFlag(position + 1);
        // mnSelected moves with the flag, so the redraw checks only the tapped row.
        mAdapter.mnSelected = position;
        mAdapter.notifyDataSetChanged();
    }

    private class MAdapter extends UxAdapter<String>
    {
    	TimeCycle2 mCycle;
        LayoutInflater mInflater;
        int mnSelected	= 0;

        public MAdapter(TimeCycle2 tc)
        {
        	Context ctx = CycleHourDialog.this.getContext();
            mData		= new ArrayList<String>();
            
            long flag = mCycleEditor.mlFlagHour;
            
            mCycle = new TimeCycle2(tc.getCycle(), flag);
            // This is the inverse of the click mapping: a remembered flag of 3 checks row index 2.
            mnSelected = (int)(flag - 1);
            
            for (int i = 0; i < TimeCycle2.FLAG_HOUR_MAX; i++)
            {
                // Each label gets its 1-based interval, so row 0 shows 1.
                mData.add(ctx.getString(R.string.edit_dlg_cycle_hour_item, (i + 1)));
            }

            mInflater	= LayoutInflater.from(ctx);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            String name				= (String)getItem(position);
            // A new row is inflated on every call, and its tag hands mCycle to onItemClick.
            View view				= mInflater.inflate(R.layout.listitem_alarm_cycle_hour, null);
            TextView tv				= (TextView)view.findViewById(R.id.alarm_cycle_tv);
            CheckBox cb 			= (CheckBox)view.findViewById(R.id.alarm_cycle_cb);
            tv.setText(name);
            cb.setChecked(mnSelected == position);
            view.setTag				(mCycle);
            return view;
        }
    }
}
