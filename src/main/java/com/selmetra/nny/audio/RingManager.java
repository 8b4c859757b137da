/*
 * Plays one of eight looping alarm rings with MediaPlayer, at a volume read from the "spf.ring"
 * preferences with 1.0 as the default. play checks that the index lies in 0 to 7 and hands off to
 * startPlayer. startPlayer stops any current player before creating and starting a new one. The
 * completion and error listeners release the player and clear the field through cleanupPlayer.
 */
package com.selmetra.nny.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.zenlavan.alarm.R;
import com.brabelor.util.Log;

/**
 * 闹钟铃声管理器,独立管理器，
 */
public class RingManager {

	private final static String TAG = RingManager.class.getName();

	private final static String SPF_NAME = "spf.ring";

	private final static String SPF_KEY_VOLUME = "spf.ring.volume";

	private static RingManager mInstance;

	public SharedPreferences mSpf;

	private float mfVolume;

	private Context mCtx;

	private MediaPlayer mPlayer;
	
	private int[] mRings;

	public RingManager(Context ctx)
	{
		mCtx = ctx.getApplicationContext();
		mSpf = mCtx.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
		// The table has eight entries, matching the 0 to 7 range checked in play.
		mRings = new int[] {R.raw.ring_0,R.raw.ring_0,R.raw.ring_0,R.raw.ring_0,R.raw.ring_0,R.raw.ring_0,R.raw.ring_0,R.raw.ring_0,};
		mfVolume = mSpf.getFloat(SPF_KEY_VOLUME, 1.0f);
	}

	public void play(int nIndex)
	{
		// Indexes outside 0 to 7 are ignored without any feedback.
		if (nIndex >= 0 && nIndex <= 7)
		{
			startPlayer(nIndex);
		}
	}
	private synchronized boolean startPlayer(int nIndex) {

		// The previous player is released first, so two rings never sound at once.
		stop();

		mPlayer = MediaPlayer.create(mCtx, mRings[nIndex]);

		mPlayer.setVolume(mfVolume, mfVolume);
		mPlayer.setLooping(true);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				cleanupPlayer(mp);
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				cleanupPlayer(mp);
				// Returning true marks the error as handled once the player has been released.
				return true;
			}
		});
		try {
			mPlayer.start();
		} catch (Exception ex) {
			Log.e(ex);
		}
		return false;
	}
	private synchronized void cleanupPlayer(MediaPlayer mp) {
		mp.release();
		mPlayer = null;
	}

	public void stop()
	{
		if (mPlayer != null)
		{
			mPlayer.release();
		}
	}

}
