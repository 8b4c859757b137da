/*
 * Plays one Alarm as looping sound on the alarm stream plus optional vibration. Each play requests
 * transient audio focus and picks a source in this order: a quiet in-call resource during a call,
 * the system alarm ringtone when the alarm has no uri, a bundled raw ring, or the uri itself. If
 * that fails it uses a fallback resource. Audio focus and call-state changes are forwarded to the
 * OnEffectListener given to init. Call init before play, and call uninit last, because it clears
 * the system managers that play and stop use.
 */
package com.selmetra.alarm.alert;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.selmetra.alarm.Alarm;
import com.zenlavan.alarm.R;
import com.brabelor.util.Log;

import java.io.IOException;

public class AlarmEffect {
	/**
	 * Used with repeat index 0, so the device waits 500 ms, vibrates 500 ms, and repeats until
	 * cancel.
	 */
	private final static long[] VIBRATE_PATTERN = new long[] { 500, 500 };
	/**
	 * Volume scale for both channels while a call is active; 1.0 is full volume.
	 */
	private final static float IN_CALL_VOLUME = 0.125f;

	public interface OnEffectListener {
		void onAudioFocusChange(int focusChange);

		void onCallStateChanged(int state, String phone);
	}

	private Context mCtx;
	private MediaPlayer mMediaPlayer;
	private TelephonyManager mTelephonyManager;
	private Vibrator mVibrator;
	/**
	 * Set at the end of play. The phone listener ignores reports of this state, so a call already
	 * in progress when the alarm began does not trigger onCallStateChanged. Before the first play
	 * it holds 0, the value of CALL_STATE_IDLE.
	 */
	private int mInitialCallState;
	private boolean mPlaying = false;
	private AudioManager mAudioManager = null;

	private OnEffectListener mOnEffectListener;

	public AlarmEffect(Context ctx) {
		mCtx = ctx;
		mVibrator = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
		mAudioManager = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
		mTelephonyManager = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
		mPlaying = false;
	}

	public void init(OnEffectListener l) {
		setOnEffectListener(l);
		// From here on, any non-idle call state that differs from mInitialCallState reaches the
		// listener, even before play has run.
		mTelephonyManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * After this the managers are null, so this instance cannot play again or stop a running
	 * alarm; build a new AlarmEffect instead.
	 */
	public void uninit() {
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		mAudioManager.abandonAudioFocus(mAudioFocusListener);
		mTelephonyManager = null;
		mAudioManager = null;
		mVibrator = null;
	}

	public void setOnEffectListener(OnEffectListener l) {
		mOnEffectListener = l;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public boolean isLoss() {
		// True only while a player object still exists but the playing flag is off.
		return mPlaying ? false : (mMediaPlayer != null);
	}

	/**
	 * Pausing leaves mPlaying true, so isPlaying still reports true. AlarmService relies on this
	 * to restart the alarm when focus returns.
	 */
	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	public void play(Alarm alarm) {
		mAudioManager.requestAudioFocus(mAudioFocusListener,
				AudioManager.STREAM_ALARM,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		// Does work only when mPlaying is true. It releases the previous player and cancels
		// vibration before a new player is built.
		stop();
		// Silent alarms skip the player but still apply alarm.vibrate and still set mPlaying.
		if (!alarm.silent) {
			mMediaPlayer = new MediaPlayer();
			// Releases the player and clears the field so a later stop does not touch a released
			// player.
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.d("devlog", "Error occurred while playing audio.");
					mp.stop();
					mp.release();
					mMediaPlayer = null;
					return true;
				}
			});

			try {
				int in_call_state = mTelephonyManager.getCallState();
				// Check if we are in a call. If we are, use the in-call alarm
				// resource at a low volume to not disrupt the call.
				if (in_call_state != TelephonyManager.CALL_STATE_IDLE) {
					Log.d("devlog","Using the in-call alarm");
					mMediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
					setDataSourceFromResource(mCtx.getResources(), mMediaPlayer, R.raw.in_call_alarm);
				} else {
					Uri alert = alarm.alert;
					// Fall back on the system alarm ringtone if the alarm
					// has no alert set.
					if (alert == null) {
						alert = RingManager.getSystemRing();
						Log.d("devlog", "Using default alarm: " + alert.toString());
						mMediaPlayer.setDataSource(mCtx, alert);
					} else {
						// TYPE_SYSTEM opens the bundled raw resource "ring_<id>", and TYPE_LOCAL
						// hands the uri to the player. TYPE_USER sets no source, so unless the
						// alarm volume is 0, prepare fails and the catch below plays the fallback.
						int ringType = RingManager.getRingType(alert);
						if (ringType == RingManager.TYPE_SYSTEM) {
							setDataSourceByRingUri(mCtx, mMediaPlayer, alert);
						} else if (ringType == RingManager.TYPE_LOCAL) {
							mMediaPlayer.setDataSource(mCtx, alert);
						}
					}
				}
				// May do nothing when the alarm stream volume is 0; mPlaying is still set below.
				startAlarm(mMediaPlayer);
			} catch (Exception e) {
				Log.d("devlog","Using the fallback ringtone");
				try {
					// Must reset the media player to clear the error state.
					mMediaPlayer.reset();
					// If this also fails, no sound plays, but vibration and the playing flag are
					// still applied below.
					setDataSourceFromResource(mCtx.getResources(), mMediaPlayer,R.raw.fallbackring);
					startAlarm(mMediaPlayer);
				} catch (Exception ex) {
					// At this point we just don't play anything.
					Log.d("devlog","Failed to play fallback ringtone" + ex);
				}
			}
		}

		/* Start the vibrator after everything is ok with the media player */
		if (alarm.vibrate) {
			// Loops the pattern until stop or uninit cancels it.
			mVibrator.vibrate(VIBRATE_PATTERN, 0);
		} else {
			mVibrator.cancel();
		}

		mInitialCallState = mTelephonyManager.getCallState();
		mPlaying = true;
	}

	public void stop() {
		// Does nothing when not playing, so repeated calls are harmless.
		if (mPlaying) {
			mPlaying = false;
			// Stop audio playing
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			mVibrator.cancel();
		}
	}

	private void startAlarm(MediaPlayer player)
			throws java.io.IOException, IllegalArgumentException,
			IllegalStateException {
		// do not play alarms if stream volume is 0.
		if (mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			// prepare is synchronous and blocks the calling thread until the source is ready.
			player.prepare();
			player.start();
		}
	}

	private void setDataSourceFromResource(Resources resources,
			MediaPlayer player, int res) throws IOException {
		AssetFileDescriptor afd = resources.openRawResourceFd(res);
		if (afd != null) {
			// The offset and length select the resource inside the package file. Closing afd
			// afterwards is allowed once setDataSource returns.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
		}
	}

	public void setDataSourceByRingUri(Context context, MediaPlayer player,
			Uri alert) throws IOException {
		// If no "ring_<id>" raw resource exists, openRawResourceFd throws
		// Resources.NotFoundException, which sends play to the fallback ring.
		AssetFileDescriptor afd = RingManager.getRingRaw(context, alert);
		if (afd != null) {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
		}
	}

	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			if (mOnEffectListener != null) {
				mOnEffectListener.onAudioFocusChange(focusChange);
			}
		}
	};

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String ignored) {
			if (mOnEffectListener != null) {
				if (state != TelephonyManager.CALL_STATE_IDLE
						&& state != mInitialCallState) {
					mOnEffectListener.onCallStateChanged(state, ignored);
				}
			}
		}
	};
}
