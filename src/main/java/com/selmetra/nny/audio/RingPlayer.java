/*
 * Plays a looping alarm ring on the notification stream, at a volume read from the "spf.ring"
 * preferences with 1.0 as the default. play accepts indexes 0 to 7 and calls startPlayer.
 * startPlayer releases any current player, builds a new one whose listeners release it and clear
 * the field, sets the data source through setRingByRaw, then prepares and starts it. Any exception
 * along that path is logged and not rethrown, so a bad index mapping or source leaves no sound
 * playing.
 */
package com.selmetra.nny.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brabelor.util.Log;

import java.io.IOException;

/**
 * 闹钟铃声管理器,独立管理器，
 */
public class RingPlayer {

	private final static String TAG = RingPlayer.class.getName();

	private final static String SPF_NAME = "spf.ring";

	private final static String SPF_KEY_VOLUME = "spf.ring.volume";

	public SharedPreferences mSpf;

	private float mfVolume;

	private Context mCtx;

	private MediaPlayer mPlayer;
	
	private int[] mRings;
	
	private Resources mRes;
	
	public RingPlayer(Context ctx)
	{
		mCtx = ctx.getApplicationContext();
		mSpf = mCtx.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
		mfVolume = mSpf.getFloat(SPF_KEY_VOLUME, 1.0f);
		// The Resources come from the caller's context rather than the application context;
		// setRingByRaw uses them both to map the index and to open the clip.
		mRes = ctx.getResources();
	}

	public void play(int nIndex)
	{
		if (nIndex >= 0 && nIndex <= 7)
		{
			startPlayer(nIndex);
		}
	}
	private synchronized boolean startPlayer(int nIndex) {

		stop();

		mPlayer = new MediaPlayer();
		// The stream type is set on a fresh, idle player, before any data source or prepare, so
		// playback goes out on the notification stream.
		mPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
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
				return true;
			}
		});
		try {
			setRingByRaw(mPlayer,nIndex);
			// A synchronous prepare is needed because this player is built empty and then fed a
			// descriptor, unlike one created ready from a resource.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception ex) {
			Log.e(ex);
		}
		return false;
	}
	
    /**
     * Maps the index through com.selmetra.alarm.alert.RingManager, not the RingManager in this
     * package. If no descriptor comes back, the source stays unset and prepare fails into the
     * catch in startPlayer.
     */
    protected void setRingByRaw(MediaPlayer player,int nIndex) throws IOException {
    	int resId = com.selmetra.alarm.alert.RingManager.getRingRawId(mCtx, mRes, nIndex);
        AssetFileDescriptor afd = mRes.openRawResourceFd(resId);
        if (afd != null) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // setDataSource has already taken what it needs from the descriptor, so it is closed
            // right after.
            afd.close();
        }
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
