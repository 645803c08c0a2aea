package com.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * The game's sound manager. QuadaVel registers every sound by index and preloads the effects
 * into a SoundPool; the engine plays them through this object.
 */
public class CSoundManager {

	private Context mContext;
	private SoundPool mSoundPool;

	// index -> raw resource id, or the file path when one was given
	private SparseIntArray mResIds = new SparseIntArray();
	private SparseArray<String> mPaths = new SparseArray<String>();

	// Applies to the volume of all the game's sounds; 0 mutes them.
	private float mTotalVolumeScale = 1.0f;

	public void Init(Context context) {
		mContext = context;
		mSoundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
	}

	public void RegisterSoundPath(int index, int resId, String path) {
		mResIds.put(index, resId);
		mPaths.put(index, path);
	}

	public void loadSfx(int index) {
		String path = mPaths.get(index);
		if (path != null)
			mSoundPool.load(path, 1);
		else
			mSoundPool.load(mContext, mResIds.get(index), 1);
	}

	public void pauseAll() {
		mSoundPool.autoPause();
	}

	public void resumeAll() {
		mSoundPool.autoResume();
	}

	public void UnInit() {
		mSoundPool.release();
		mSoundPool = null;
	}

	public void setTotalVolueScale(float scale) {
		mTotalVolumeScale = scale;
	}
}
