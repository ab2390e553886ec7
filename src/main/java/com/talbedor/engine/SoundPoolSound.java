/*
 * Per-slot state lives in static arrays indexed by snum, so every instance sees the same 257 slots
 * and one shared pool. loadSound must run for a slot before its other methods. Elapsed time comes
 * from uptimeMillis and is scaled by pitch when compared against the length.
 */
package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import java.io.IOException;

/**
 * Every pool-loaded slot, in one shared SoundPool. The pool reports no position, so playing and
 * time left are worked out from when play started and the sound's length, read when it loads.
 */
public class SoundPoolSound extends SoundEffect {
	/**
	 * snum must be 0 to 256; a higher value throws from the arrays.
	 */
	private static final int SLOTS = 257;
	private static SoundPool pool;
	private static final int[] soundId = new int[SLOTS], streamId = new int[SLOTS],
			volume = new int[SLOTS], lengthMs = new int[SLOTS];
	private static final boolean[] looping = new boolean[SLOTS], paused = new boolean[SLOTS];
	private static final float[] pitch = new float[SLOTS];
	// When play started, or, while paused, how long it had played.
	private static final long[] started = new long[SLOTS], playedMs = new long[SLOTS];

	public static void loadSound(int snum, String name) {
		if (pool == null)
			pool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		try {
			AssetFileDescriptor afd = App.activity.getAssets().openFd(name);
			soundId[snum] = pool.load(afd, 1);
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(afd);
			player.prepare();
			// The same descriptor is reused to read the duration in milliseconds, which the pool
			// cannot report. It is closed only after both reads.
			lengthMs[snum] = player.getDuration();
			player.release();
			afd.close();
		} catch (IOException e) {
			App.showErrorDialog("Cannot read sound " + name);
		}
		// Reset even when the read failed, so the slot starts stopped, at full volume and at
		// normal pitch.
		streamId[snum] = 0;
		volume[snum] = 100;
		pitch[snum] = 1;
	}

	private static long elapsed(int snum) {
		// While paused, the frozen playedMs is used; otherwise the time since start. For example,
		// started 10000 and now 10750 give 750.
		return paused[snum] ? playedMs[snum] : SystemClock.uptimeMillis() - started[snum];
	}

	@Override
	public void play(int snum) {
		stop(snum);
		float v = volume[snum] / 100f;
		// A loop count of -1 repeats forever and 0 plays once. Every stream gets priority 1.
		streamId[snum] = pool.play(soundId[snum], v, v, 1, looping[snum] ? -1 : 0, pitch[snum]);
		started[snum] = SystemClock.uptimeMillis();
	}

	@Override
	public void stop(int snum) {
		if (streamId[snum] != 0)
			pool.stop(streamId[snum]);
		streamId[snum] = 0;
		paused[snum] = false;
	}

	@Override
	public void pause(int snum) {
		if (isPlaying(snum)) {
			pool.pause(streamId[snum]);
			// Read before paused is set, so elapsed still measures from started.
			playedMs[snum] = elapsed(snum);
			paused[snum] = true;
		}
	}

	@Override
	public void resume(int snum) {
		if (paused[snum]) {
			pool.resume(streamId[snum]);
			// Moves started back by the time already played, so elapsed continues where it
			// stopped. For example, 750 ms played and a resume at 20000 give started 19250.
			started[snum] = SystemClock.uptimeMillis() - playedMs[snum];
			paused[snum] = false;
		}
	}

	@Override
	public void setVolume(int snum, int volume) {
		SoundPoolSound.volume[snum] = volume;
		if (streamId[snum] != 0)
			pool.setVolume(streamId[snum], volume / 100f, volume / 100f);
	}

	@Override
	public int getVolume(int snum) {
		return volume[snum];
	}

	@Override
	public void setPitch(int snum, float pitch) {
		SoundPoolSound.pitch[snum] = pitch;
		if (streamId[snum] != 0)
			pool.setRate(streamId[snum], pitch);
	}

	@Override
	public void setLooping(int snum, boolean looping) {
		SoundPoolSound.looping[snum] = looping;
		if (streamId[snum] != 0)
			pool.setLoop(streamId[snum], looping ? -1 : 0);
	}

	@Override
	public void release(int snum) {
		stop(snum);
		pool.unload(soundId[snum]);
	}

	@Override
	public boolean isPlaying(int snum) {
		// A non-looping stream counts as playing until the pitch-scaled elapsed time reaches the
		// length. For example, a 1000 ms sound at pitch 2 ends after 500 ms of real time.
		return streamId[snum] != 0 && !paused[snum]
				&& (looping[snum] || elapsed(snum) * pitch[snum] < lengthMs[snum]);
	}

	@Override
	public float getTimeLeft(int snum) {
		if (streamId[snum] == 0 || looping[snum])
			return 0;
		// The sound time left is divided by pitch to give real seconds. For example, length 2000,
		// elapsed 400 and pitch 2 give 2000 - 800 = 1200, then 1.2 / 2 = 0.6 s.
		return Math.max(0, lengthMs[snum] - elapsed(snum) * pitch[snum]) / 1000f / pitch[snum];
	}
}
