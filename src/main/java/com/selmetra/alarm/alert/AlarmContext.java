/*
 * Singleton that keeps the first Context it is given and that Context's package name, and uses
 * them to look up drawable ids by name. It returns the alert and main activity classes through
 * ClassReflect and gives a fixed ring timeout that AlarmService reads. Its static date pattern
 * constants and formatters choose the 12- or 24-hour pattern from the system setting on every call
 * and return "" for a null Calendar.
 */
package com.selmetra.alarm.alert;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.brabelor.util.ClassReflect;

import java.util.Calendar;

public class AlarmContext {
	
	/**
	 * Captured by the first getInstance call and held for as long as the singleton lives.
	 */
	private Context mCtx;
	private String mPackageName;
	
	/**
	 * Created lazily once. Later getInstance calls ignore their ctx argument and return this same
	 * instance.
	 */
	private static AlarmContext mInstance = null;

	/**
	 * 在非Activity中使用的Resourcee,通过AlarmContext可以间接获取
	 */
	private AlarmContext(Context ctx) {
		mCtx = ctx;
		mPackageName = ctx.getPackageName();
	}

	/**
	 * Synchronized so two threads that both see null cannot each build an instance.
	 */
	public synchronized static AlarmContext getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new AlarmContext(ctx);
		}
		return mInstance;
	}
	
	/**
	 * Both branches resolve the same class name, so the result does not depend on bFullscreen.
	 */
	public Class<?> getAlertActivity(boolean bFullscreen) {
		if (bFullscreen)
			return ClassReflect.classForName("com.selmetra.nny.alert.AlertActivity");
		else
			return ClassReflect.classForName("com.selmetra.nny.alert.AlertActivity");
	}

	public Class<?> getMainActivity() {
		return ClassReflect.classForName("com.selmetra.nny.MainActivity");
	}

	//1分钟
	public int getRingTimeOut() {
		// In milliseconds: 60000 ms is 60 s. AlarmService.enableKiller uses this as the delay
		// before an unanswered alarm is snoozed.
		return 60000;
	}
	
	public int getAlertIcon(){
		
		return getDrawableId("ic_launcher");
	}
	
	/**
	 * 根据图片名称获取图片的id
	 */
	public   int  getDrawableId(String  drawableName){  
		// getIdentifier returns 0 when this package has no drawable with that name, so callers get
		// 0 rather than an exception.
		Resources  resources = mCtx.getResources();  
		return resources.getIdentifier(drawableName, "drawable", mPackageName);
	}  	
	
	/****************************时间格式************************************/
    public final static String M12 = "h:mm aa";
    public final static String M24 = "kk:mm";
    
    //带星期
    public final static String DM12  = "E h:mm aa";
    public final static String DM24  = "E k:mm";
    
    public final static String DHM12  = "dd h:mm aa";
    public final static String DHM24  = "dd k:mm";
    
    public final static String MDHM12  = "MM/dd h:mm aa";
    public final static String MDHM24  = "MM/dd kk:mm";
    
    public final static String YMDHM12  = "yyyy/MM/dd h:mm aa";
    public final static String YMDHM24  = "yyyy/MM/dd kk:mm";
    
    //不含时间
    public final static String MD = "MM/dd";    
    public final static String YMD  = "yyyy/MM/dd"; 
    public final static String YMDE = "yyyy/MM/dd EEEE";
    
    public static String formatTime(Context context, Calendar c)  {
        // Example: at 14:05 this gives "14:05" when the system uses 24-hour time and "2:05 PM"
        // otherwise. The pattern is chosen even when c is null.
        String format = get24HourMode(context) ? M24 : M12;
        return c == null ? "" : (String)DateFormat.format(format, c);
    }
    
    public static String formatWeekDayAndTime(Context context, Calendar c)  {
        String format = get24HourMode(context) ? DM24 : DM12;
        return c == null ? "" : (String)DateFormat.format(format, c);
    }  
    
    public static String formatYMDHM(Context context, Calendar c)  {
        String format = get24HourMode(context) ? YMDHM24 : YMDHM12;
        return c == null ? "" : (String)DateFormat.format(format, c);
    }    
    
    public static String formatMDHM(Context context, Calendar c)  {
        String format = get24HourMode(context) ? MDHM24 : MDHM12;
        return c == null ? "" : (String)DateFormat.format(format, c);
    } 
    
    public static String formatDHM(Context context, Calendar c)  {
        String format = get24HourMode(context) ? DHM24 : DHM12;
        return c == null ? "" : (String)DateFormat.format(format, c);
    }     
    
    public static String formatMD(Context context, Calendar c)  {
        // No 12/24-hour choice is made here because the pattern has no time fields.
        String format = MD;
        return c == null ? "" : (String)DateFormat.format(format, c);
    } 
    
    public static String formatD(Context context, Calendar c)  {
        // Day of the month only, as two digits, such as "07".
        String format = "dd"; 
        return c == null ? "" : (String)DateFormat.format(format, c);
    }     
    
    public static String formatYMD(Context context, Calendar c)  {
        String format = YMD;
        return c == null ? "" : (String)DateFormat.format(format, c);
    }  
    
    public static String formatYMDE(Context context, Calendar c)  {
        String format = YMDE;
        return c == null ? "" : (String)DateFormat.format(format, c);
    }      

    public static boolean get24HourMode(Context context)  {
        // Reads the user's system setting on every call, so a change applies on the next format
        // call.
        return android.text.format.DateFormat.is24HourFormat(context);
    }    
}
