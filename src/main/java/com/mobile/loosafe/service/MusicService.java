/*
 * Bound service that preloads one alarm sound into a SoundPool and plays it on request. onCreate
 * starts the asynchronous load. When loading finishes, onLoadComplete records the sample id and
 * posts a message whose handling sets the ready flag, so onplay stays silent until then. Clients
 * reach the instance through the binder's getService. destory releases the pool, after which
 * onplay does nothing.
 */
package com.mobile.loosafe.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mobile.loosafe.R;
import com.xm.utils.OutputDebug;

public class MusicService extends Service implements SoundPool.OnLoadCompleteListener {
	private static final int SOUND_LOAD_OK = 1;
	private MyHandler mHandler = null;
	SoundPool m_MusicMP;
	private int mSoundid;
	/**
	 * Set on the handler's thread once the sample has loaded; onplay checks it.
	 */
	private boolean mBinit = false;
	Localbinder mbinder = new Localbinder();

	@Override
	public IBinder onBind(Intent arg0) {
		return mbinder;
	}

	@Override
	public void onCreate() {
		mHandler = new MyHandler();
		// Only one stream can play at a time, so a new play call can cut off a sound that is still
		// playing.
		m_MusicMP = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		m_MusicMP.load(this, R.raw.alarmsound, SOUND_LOAD_OK);
		m_MusicMP.setOnLoadCompleteListener(this);
		super.onCreate();
		OutputDebug.OutputDebugLogD("MusicService", this.toString());
	}

	public void destory() {

		if (m_MusicMP != null) {
			m_MusicMP.release();
		}
		m_MusicMP = null;

	}

	public void onplay() {
		if (m_MusicMP != null) {
			if (mBinit) {
				// Plays once (loop 0) at normal rate, with volume 0.8 on both channels.
				m_MusicMP.play(mSoundid, 0.8f, 0.8f, 16, 0, 1);
			}

		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		Message msg = mHandler.obtainMessage(SOUND_LOAD_OK);
		this.mSoundid = sampleId;
		mHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SOUND_LOAD_OK:
				mBinit = true;
				break;
			default:
				break;
			}
		}

	}

	public class Localbinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}

	}

	/**
	 * When invoked, sends a broadcast on the xm.alarmsound action carrying the extra key=stop.
	 */
	MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
		String BROADCAST = "xm.alarmsound";

		@Override
		public void onCompletion(MediaPlayer arg0) {
			Intent intent = new Intent();
			intent.setAction(BROADCAST);
			intent.putExtra("key", "stop");
			sendBroadcast(intent);
		}
	};
}
