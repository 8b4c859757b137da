/*
 * Shows all stored alarms in a gesture list and turns touches into actions: swipe left toggles
 * enabled, swipe right deletes, a tap opens the editor, and the add button opens it with no alarm.
 * onDragged records the touched row in mCurrent. onScroll and onOver switch that row's hint panel
 * as the finger moves and crosses the threshold. onDrop then either restores the detail panel or
 * applies the action through the adapter. Rows are added only by loadAlarms.
 */
package com.zenlavan.alarm.more;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmetra.nny.MainActivity;
import com.zenlavan.alarm.R;
import com.umeng.analytics.MobclickAgent;
import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmDao;
import com.brabelor.cmm.BaseFragment;
import com.brabelor.util.UxToast;
import com.brabelor.widget.GestureListView;

import java.util.List;

public class MoreFragment extends BaseFragment implements
      GestureListView.OnGestureListener
    , GestureListView.OnItemClickListener
    , View.OnClickListener
{
    /** 可拖动的警铃列表 */
    GestureListView   mlvAlarms;
    /** 警铃列表 */
    List<Alarm>       mAlarms;
    
    AlarmDetailView   mCurrent;
    
    private View      mMainView;
    
    AlarmAdapter      mAdapter;
    AlarmBriefUtil    mAUtil;
    
    Vibrator          mVibrator;
    LayoutInflater    mInflater;
    MainActivity      mAct;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host activity must be MainActivity, or this cast throws. showEditor is later called
        // on it.
        mAct = (MainActivity)getActivity();
        mAUtil = AlarmBriefUtil.getInstance(mAct);
        /* 数据源：警铃列表用适配器 */
        mAdapter = new AlarmAdapter(mAct);
        mVibrator = (Vibrator)mAct.getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    @Override
    public void onDestroy()
    {
    	// Releases the adapter's arrays, so no row may be drawn after this.
    	mAdapter.recycle();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        /* 从布局面板中获取MoreFragment的视图容器布局文件 */
        mInflater = inflater;
        mMainView = inflater.inflate(R.layout.fragment_more, container, false);
        mlvAlarms = (GestureListView)mMainView.findViewById(R.id.main_lv_alarmlist);
        View  emptyView = mMainView.findViewById(R.id.more_ctn_emtpy);
        /* 添加按钮 */
        mMainView.findViewById(R.id.more_btn_add).setOnClickListener(this);
        /* 为GestureListView绑定方法 */
        mlvAlarms.setOnGestureListener(this);
        mlvAlarms.setOnItemClickedListener(this);
        mlvAlarms.setAdapter(mAdapter);
        mlvAlarms.setEmptyView(emptyView);
        return mMainView;        // 返回 MoreFragment 的视图容器布局
    }
    
    /**
     * 从数据库加载警铃的配置。
     */
    public boolean loadAlarms()
    {
        boolean bHasAlarm = false;
        // Clearing and invalidating first drops the old rows. Each new row is added without
        // notifying, and a single notifyDataSetChanged follows the loop.
        mAdapter.clear();
        mAdapter.notifyDataSetInvalidated();
        Cursor cursor = AlarmDao.getAlarmsCursor(mAct.getContentResolver());
        // A null cursor, or one with no rows, leaves the list empty and returns false, so the
        // empty view shows.
        if( cursor!=null )
        {
            while (cursor.moveToNext())
            {
                Alarm alarm = new Alarm(cursor);
                mAdapter.add(new AlarmDetailView(mAct, alarm, mAUtil), false);
                bHasAlarm = true;
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
        return bHasAlarm;
    }

    /* =====================================================
     *  返回相关的提示
     * =====================================================
     */
    
    private void editAlarm(Alarm alarm)
    {
        mAct.showEditor(alarm);
        // A null alarm comes from the add button. Only editing an existing alarm shows the toast.
        if( alarm!=null )
            UxToast.sshow(mAct, R.string.edit_start_edit);
    }
    /*
     * =====================================================
     *  滑动列表接口回调
     * =====================================================
     */
    /**
     * 用户放开手指后的动作。
     */
    @Override
    public void onDrop( GestureListView.ScrollType type
                      , boolean bOverred, int position)
    {
        // mCurrent is set in onDragged. Until a drag has started, a drop does nothing.
        if( mCurrent!=null )
        {
            if( !bOverred )
            {
                /* 未达到临界点，只显示原来的界面 */
                mCurrent.showDetail();
            }
            else
            {
                /* 已经过了触发点，执行相关操作 */
                switch(type)
                {
                case LEFT:
                    /* 禁用或启用该警铃。当过期时，启用失败 */
                    mAdapter.enableAlarm(position, !mCurrent.mAlarm.enabled, true);
                    MobclickAgent.onEvent(getActivity(), "more_op", "enable:" + mCurrent.mAlarm.enabled);
                    break;
                case RIGHT:
                    // Deletes the alarm from the store and removes its row with an immediate
                    // refresh.
                    mAdapter.deleteAlarm(position, true);
                    MobclickAgent.onEvent(getActivity(), "more_op", "delete");
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    /**
     * 开始拖动时，记录当前被拖动的条目。
     */
    @Override
    public void onDragged(int position)
    {
        mCurrent = (AlarmDetailView) mAdapter.getItem(position);
    }
    
    /**
     * 点击编辑一个闹钟
     */
    @Override
    public void onItemClicked(int position)
    {
        AlarmDetailView adv = (AlarmDetailView) mAdapter.getItem(position);
        if( adv!=null )
            editAlarm(adv.mAlarm);
    }
    
    /**
     * 滚动到某一个位置的处理结果。
     * 删除时提示一个背景，启用或禁用时提示一个背景。
     */
    @Override
    public void onScroll(GestureListView.ScrollType type, float percent)
    {
        if( mCurrent!=null )
        {
            switch(type)
            {
            // While scrolling, the hint shows in its not-yet-past-threshold form (will true).
            // onOver switches it when the threshold is crossed.
            case LEFT:
                mCurrent.showDisable(true);
                break;
            case RIGHT:
                mCurrent.showDelete(true);
                break;
            case NONE:
                /* 取消滚动操作 */
                mCurrent.showDetail();
            default:
                break;
            }
        }
    }
    /**
     * 达到某一个动作的边界点。达到之后会有不同的动画。放开之后触发结果。
     */
    @Override
    public void onOver(GestureListView.ScrollType type, boolean bOverred)
    {
        if( mCurrent!=null )
        {
            switch(type)
            {
            case LEFT:
                // Past the threshold bOverred is true, so the hint gets will false and shows its
                // past-threshold text and colour.
                mCurrent.showDisable(!bOverred);
                break;
            case RIGHT:
                // A 50 ms vibration marks crossing into delete. It happens only for right swipes.
                if( bOverred )
                    mVibrator.vibrate(50);
                mCurrent.showDelete(!bOverred);
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // The add button opens the editor with no alarm.
        editAlarm(null);
    }
}
