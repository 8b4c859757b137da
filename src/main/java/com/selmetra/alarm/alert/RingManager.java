/*
 * Maps ring Uris to a ring type and to numbered raw resources named "ring_<id>". Ring uris are
 * built by appending an id to RING_URI, and getRingId reads that id back from the last path
 * segment.
 */
package com.selmetra.alarm.alert;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;

public class RingManager {
	public static final int TYPE_SYSTEM = 0;
	public static final int TYPE_LOCAL 	= 1;
	public static final int TYPE_USER 	= 2;
	
	public static final String RING_SILENT = "silent";
	/**
	 * Base for ring uris: id 3 gives this uri with "/3" appended.
	 */
	public static final Uri RING_URI = Uri.parse("conent://nny.alarm/ring");
	
	public static Uri getRingUri(int id){
		return ContentUris.withAppendedId(RING_URI, id);
	}
	
	public static Uri getDefaultRing(){
		// The default ring is id 0.
		return getRingUri(0);
	}
	
	public static Uri getSystemRing(){
		return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	}
	
	public static int getRingId(Uri ring){
		// A null uri gives 0. Otherwise the last segment must be numeric, or parseInt throws
		// NumberFormatException. Example: ".../ring/3" gives 3.
		int id = 0;
		if (ring != null ){
			String strId = ring.getLastPathSegment();
			id = Integer.parseInt(strId);
		}
		return id;
	}
	
	public static int getRingType(Uri ring){
		// A null uri, a null authority, or "nny.alarm" gives TYPE_SYSTEM; "nny.local" gives
		// TYPE_USER; any other authority gives TYPE_LOCAL.
		int type = TYPE_SYSTEM;
		if (ring != null ){
			String authority = ring.getAuthority();
			if ( authority != null && ! authority.equals("nny.alarm")){
				type = authority.equals("nny.local") ? TYPE_USER : TYPE_LOCAL;
			}
		}
		return type;
	}
	
	public static int getRingRawId(Context ctx, int id){
		Resources rs = ctx.getResources();
		 return getRingRawId(ctx, rs, id);
	}
	
	public static int getRingRawId(Context ctx, Resources rs, int id){
		// Example: id 3 looks up "ring_3". The result is 0 when no such raw resource exists.
		return rs.getIdentifier("ring_"+id, "raw", ctx.getPackageName());
	}
	
	public static int getRingRawId(Context ctx, Uri ring){
		int id = getRingId(ring);
		return getRingRawId(ctx, id);
	}
	
	/**
	 * Opens the raw resource "ring_<id>" for the given ring uri.
	 * @return resource fd
	 */
	public static AssetFileDescriptor getRingRaw(Context ctx, Uri ring){
		Resources rs = ctx.getResources();
		int id = getRingId(ring);
		int res = rs.getIdentifier("ring_"+id, "raw", ctx.getPackageName());
		// openRawResourceFd throws Resources.NotFoundException when res is 0, that is, when no
		// matching "ring_<id>" exists.
		return rs.openRawResourceFd(res);
	}
}
