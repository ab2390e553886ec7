/*
 * Implements SoundEffect with one prepared MediaPlayer per asset, so each instance plays one sound
 * and ignores snum. The paused flag separates a pause from a stop, because MediaPlayer reports not
 * playing in both cases.
 */
package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import java.io.IOException;

/** A sound or music asset streamed by its own MediaPlayer. */
public class MediaPlayerSound extends SoundEffect {
	private MediaPlayer player = new MediaPlayer();
	private int volume = 100;
	private boolean paused;

	public MediaPlayerSound(String name) {
		try {
			// openFd works only for assets stored uncompressed. When it fails, the player is left
			// unprepared after the error dialog.
			AssetFileDescriptor afd = App.activity.getAssets().openFd(name);
			player.setDataSource(afd);
			afd.close();
			player.prepare();
		} catch (IOException e) {
			App.showErrorDialog("Cannot read sound " + name);
		}
	}

	@Override
	public void play(int snum) {
		paused = false;
		player.seekTo(0);
		player.start();
	}

	@Override
	public void stop(int snum) {
		// Also acts while paused and rewinds, so a later play starts from the beginning; resume
		// does nothing afterwards because paused is cleared.
		if (player.isPlaying() || paused) {
			player.pause();
			player.seekTo(0);
		}
		paused = false;
	}

	@Override
	public void pause(int snum) {
		if (player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	@Override
	public void resume(int snum) {
		if (paused)
			player.start();
		paused = false;
	}

	@Override
	public void setVolume(int snum, int volume) {
		this.volume = volume;
		// Maps 0 to 100 onto MediaPlayer's 0 to 1 range. For example, 40 gives 0.4 on both
		// channels.
		player.setVolume(volume / 100f, volume / 100f);
	}

	@Override
	public int getVolume(int snum) {
		return volume;
	}

	@Override
	public void setPitch(int snum, float pitch) {
		player.setPlaybackParams(new PlaybackParams().setSpeed(pitch));
	}

	@Override
	public void setLooping(int snum, boolean looping) {
		player.setLooping(looping);
	}

	@Override
	public void release(int snum) {
		player.release();
	}

	@Override
	public boolean isPlaying(int snum) {
		return player.isPlaying();
	}

	@Override
	public float getTimeLeft(int snum) {
		// Converts milliseconds to seconds. For example, a 3000 ms sound at position 1200 gives
		// 1.8.
		return (player.getDuration() - player.getCurrentPosition()) / 1000f;
	}
}
