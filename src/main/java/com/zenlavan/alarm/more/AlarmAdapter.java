/*
 * Backs the swipeable alarm list. Each row is an AlarmDetailView, and before it builds its view
 * the adapter hands it the shared state-icon and background arrays. enableAlarm and deleteAlarm
 * apply a swipe result to the alarm store through AlarmCore and to the row's Alarm, and can put
 * off the list refresh. recycle releases both TypedArrays, so it must come after the last getView,
 * which reads them for each row.
 */
package com.zenlavan.alarm.more;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavan.alarm.R;
import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCore;
import com.brabelor.cmm.UxAdapter;
import com.brabelor.skin.Skin;

import java.util.ArrayList;

public class AlarmAdapter extends UxAdapter<AlarmDetailView>
{
    LayoutInflater mInflater;
    /**
     * Icons are picked by the same index as mColorResId: 0 to 2 for enabled rows by position and 3
     * for disabled rows, so both arrays need at least four entries.
     */
    TypedArray     mStatesResId;
    TypedArray     mColorResId;
    Typeface       mTypeFace;
    Context        mCtx;
    
    /**
     * 构造函数：在创建AlarmAdapter对象时，初始化资源。
     * 
     * @param ctx
     *              上下文
     */
    public AlarmAdapter(Context ctx)
    {
        mCtx = ctx;
        mInflater = LayoutInflater.from(ctx);
        Resources res = ctx.getResources();
        /* 为获取图片添加资源ID数组 */
        mColorResId = res.obtainTypedArray(R.array.alarm_list_bkgnds);
        mStatesResId = res.obtainTypedArray(R.array.alarm_list_states);
        /* 设置数据缓存 */
        mData = new ArrayList<AlarmDetailView>();
        mTypeFace = Skin.getTypeface(ctx);
    }
    
    /**
     * A new row view is inflated on every call and convertView is not reused. The row object keeps
     * references to the views it built most recently.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        /* 获取或初始化一个警铃显示的 UI 单元 */
        AlarmDetailView dv = (AlarmDetailView) getItem(position);
        dv.setResIds(mStatesResId, mColorResId);
        /* 显示（更新）该 UI 单元 */
        return dv.createView(mInflater, position, mTypeFace);
    }
    
    /**
     * 启用或禁用警铃以及界面显示。必要时可以能过修改 enabled 使得警铃实际上为禁用。
     * 
     * @param position
     *              警铃的索引号
     * @param enabled
     *              是否启用
     * @param bNotify
     *              是否立刻通知数据改变。可以先取消通知，以便在通知之前显示另一个提示动画。
     */
    public void enableAlarm(int position, boolean enabled, boolean bNotify)
    {
        AlarmDetailView dv = (AlarmDetailView) getItem(position);
        if( dv!=null )
        {
            Alarm alarm = dv.mAlarm;
            /* 检测—修正 */
            if( dv.canEnabled() )
            {
                /* 禁用或启用 */
                AlarmCore.enableAlarm(mCtx, alarm.id, enabled);
                alarm.enabled = enabled;
            }
            else
            {
                /* NOTE: 要禁用已经过期的警铃 */
                alarm.enabled = false;
            }
            if( bNotify )
            {
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 删除一个警铃
     * 
     * @param position
     *              警铃索引号
     * @param bNotify
     *              是否立刻通知数据改变。可以先取消通知，以便在通知之前显示另一个提示动画。
     */
    public void deleteAlarm(int position, boolean bNotify)
    {
        AlarmDetailView dv = (AlarmDetailView) getItem(position);
        if( dv!=null )
        {
            /* 删除警铃 */
            Alarm alarm = dv.mAlarm;
            // The stored alarm is deleted before the row is removed, so if delAlarm throws, the
            // row stays in the list.
            AlarmCore.delAlarm(mCtx, alarm.id);
            /* 先移除，再重新显示 */
            remove(dv, bNotify);
        }
    }

    /**
     * Called from the fragment's onDestroy. After this the arrays must not be read, so no row may
     * be drawn again.
     */
    public void recycle()
    {
        mStatesResId.recycle();
        mColorResId.recycle();
    }
}
