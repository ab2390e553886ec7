/*
 * Common interface of the sound backends Wave, MediaPlayerSound and SoundPoolSound. snum picks a
 * slot, and only SoundPoolSound uses it, because the others hold one sound each.
 */
package com.talbedor.engine;

/**
 * One backend behind Sound's slots. Volume runs from 0 (silent) to 100; pitch 1 is normal speed.
 */
public abstract class SoundEffect {
	/** The volume to bring back after a mute. */
	public int lastVolume;

	/**
	 * Starts from the beginning, restarting a sound that is already playing.
	 */
	public abstract void play(int snum);

	public abstract void stop(int snum);

	public abstract void pause(int snum);

	/** Resumes only what pause paused. */
	public abstract void resume(int snum);

	public abstract void setVolume(int snum, int volume);

	public abstract int getVolume(int snum);

	public abstract void setPitch(int snum, float pitch);

	public abstract void setLooping(int snum, boolean looping);

	public abstract void release(int snum);

	public abstract boolean isPlaying(int snum);

	/** Seconds left to play. */
	public abstract float getTimeLeft(int snum);
}
