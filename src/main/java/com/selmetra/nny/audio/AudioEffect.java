/*
 * Plays short interface sound effects through one shared instance built from the application
 * context. init must run before play, because it creates the two-stream pool on the notification
 * stream and loads the mark and button clips. play then scales loudness by the notification
 * stream's current volume. uninit unloads the loaded clips, and finalize calls it.
 */
package com.selmetra.nny.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zenlavan.alarm.R;

/**
 * 音效管理器
 */
public class AudioEffect
{
	/**
	 * These constants double as indexes into mSounds, so play accepts only 0 and 1.
	 */
	public static final int MARK = 0;
	public static final int BUTTON = 1;
	
	private static AudioEffect mInstance;
	private Context mCtx;

    private AudioManager mAudioManager;
    
	private SoundPool mSoundPool;
	private int[] mSounds;
	private int mnMaxVolume;
	private boolean mbSilent;

	public static synchronized AudioEffect getInstance(Context ctx)
	{
		if (null == mInstance)
		{
			mInstance = new AudioEffect(ctx);
		}

		return mInstance;
	}

	private AudioEffect(Context ctx)
	{
		mCtx = ctx.getApplicationContext();
		mSounds = new int[2];
		mAudioManager = (AudioManager)mCtx.getSystemService(Context.AUDIO_SERVICE);
		mnMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
	    mbSilent = false;
	}
	
    private int getCurrentVolume()
    {
    	return mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
    }

	private float getVolume()
	{
		// Example: a stream volume of 5 out of a maximum of 7 gives about 0.71 for both channels.
		// While mbSilent is set, the result is 0.
		return mbSilent ? 0 : ((float)getCurrentVolume() / (float)mnMaxVolume);
	}

	public boolean play(int type)
	{
		if (type >= 0 && type < mSounds.length)
		{
			float volume = getVolume();
			// Priority 0, no loop and rate 1 play each effect once at normal speed.
			mSoundPool.play(mSounds[type], volume, volume, 0, 0, 1);
			return true;
		}

		return false;
	}

	public void init()
	{
		mSoundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
		mSounds[MARK] = mSoundPool.load(mCtx, R.raw.effect_mark, 0);
		mSounds[BUTTON] = mSoundPool.load(mCtx, R.raw.effect_btn, 0);
	}

	public void uninit()
	{
		if (mSounds != null)
		{
			for (int soundID : mSounds)
			{
				mSoundPool.unload(soundID);
			}
		}
		
	}

	@Override
	protected void finalize() throws Throwable
	{
		uninit();
	}

}
