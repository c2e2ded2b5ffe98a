package com.meltevel.barScanner.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.meltevel.barScanner.R;

/** Plays short sounds; the bleep is loaded up front so it is ready when a code is found. */
public class SoundPoolPlayer {

    private final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    private final SparseIntArray soundIds = new SparseIntArray();

    public SoundPoolPlayer(Context context) {
        soundIds.put(R.raw.bleep, soundPool.load(context, R.raw.bleep, 1));
    }

    public void playShortResource(int resId) {
        soundPool.play(soundIds.get(resId), 1.0f, 1.0f, 0, 0, 1.0f);
    }

    public void release() {
        soundPool.release();
    }
}
