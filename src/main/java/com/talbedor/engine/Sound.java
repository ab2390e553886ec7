/*
 * Keeps a static table of sound slots numbered 0 to 256, each holding a playback object chosen at
 * load time. Every other call looks up a slot and forwards to that object along with the slot
 * number. sfxSoundLoad picks the backend by file type and size, while msxSoundLoad picks it by
 * type alone. The mute pair saves and restores each slot's volume in its lastVolume field.
 */
package com.talbedor.engine;

public class Sound {
	private static final int SFX_MAX = 256;
	/**
	 * The table has SFX_MAX + 1 entries so that index 256 is valid.
	 */
	private static SoundEffect[] sfxGlobal = new SoundEffect[SFX_MAX + 1];
	/**
	 * A single SoundPool-backed object serves every slot loaded through it, told apart by slot
	 * number, so those slots also share one lastVolume.
	 */
	private static SoundPoolSound soundPoolSound = new SoundPoolSound();
	private static boolean alreadyMuted = false;

	public static void sfxSoundLoad(String sndName, int snum, boolean looping,
			int initialVolume) // snum 0-256
	{
		if (snum > SFX_MAX || snum < 0)
			return;
		// The sound loads only if its name matches an entry in App.filesNames; with no match the
		// slot is left as it was, and with several matches it loads once per match and the last
		// one is kept.
		for (int f = 0; f < App.filesNumber; f++) {
			if (App.filesNames[f].compareTo(sndName) == 0) {
				if (App.SHOW_LOG) {
					System.out.println("Sound " + sndName + " wa\ufffdy: "
							+ App.filesSize[f]);
				}
				// A .wav goes to Wave; otherwise a file whose App.filesSize is up to 1,000,000
				// goes to SoundPool, and a larger one goes to MediaPlayer, so a size of 2,000,000
				// uses MediaPlayer. USE_ONLY_MEDIAPLAYER sends every file to MediaPlayer.
				if (sndName.endsWith(".wav") && !App.USE_ONLY_MEDIAPLAYER) {
					Wave w = new Wave(sndName);
					w.setLooping(snum, looping);
					w.setVolume(snum, initialVolume);
					sfxGlobal[snum] = w;
				} else if (App.filesSize[f] <= 1000000
						&& !App.USE_ONLY_MEDIAPLAYER) {

					SoundPoolSound.loadSound(snum, sndName);
					soundPoolSound.setLooping(snum, looping);
					soundPoolSound.setVolume(snum, initialVolume);
					sfxGlobal[snum] = soundPoolSound;
				} else {
					MediaPlayerSound m = new MediaPlayerSound(sndName);
					m.setLooping(snum, looping);
					m.setVolume(snum, initialVolume);
					sfxGlobal[snum] = m;
				}

			}
		}

	}

	/**
	 * Uses the same name lookup as sfxSoundLoad, but always loads into SoundPool whatever the size
	 * or USE_ONLY_MEDIAPLAYER.
	 */
	public static void sfxSoundLoadForceSoundpool(String sndName, int snum,
			boolean looping, int initialVolume) // snum 0-256
	{
		if (snum > SFX_MAX || snum < 0)
			return;
		for (int f = 0; f < App.filesNumber; f++) {
			if (App.filesNames[f].compareTo(sndName) == 0) {
				if (App.SHOW_LOG) {
					System.out.println("Sound " + sndName + " wa\ufffdy: "
							+ App.filesSize[f]);
				}
				SoundPoolSound.loadSound(snum, sndName);
				soundPoolSound.setLooping(snum, looping);
				soundPoolSound.setVolume(snum, initialVolume);
				sfxGlobal[snum] = soundPoolSound;
			}
		}

	}

	/**
	 * Skips the App.filesNames check and never uses SoundPool: a .wav goes to Wave and everything
	 * else to MediaPlayer.
	 */
	public static void msxSoundLoad(String sndName, int snum, boolean looping,
			int initialVolume) // snum 0-256
	{
		if (snum > SFX_MAX || snum < 0)
			return;

		if (sndName.endsWith(".wav")) {
			Wave w = new Wave(sndName);
			w.setLooping(snum, looping);
			w.setVolume(snum, initialVolume);
			sfxGlobal[snum] = w;
		} else {
			MediaPlayerSound m = new MediaPlayerSound(sndName);
			m.setLooping(snum, looping);
			m.setVolume(snum, initialVolume);
			sfxGlobal[snum] = m;
		}
	}

	// checks whether the sound at the given index (0-256) is playing
	public static boolean soundIsPlaying(int snum) {
		return (snum <= SFX_MAX && snum >= 0 && sfxGlobal[snum] != null && sfxGlobal[snum]
				.isPlaying(snum));
	}

	public static void soundPlay(int snum) {
		// Out-of-range and empty slots are ignored silently, here and in the calls below.
		if (snum > SFX_MAX || snum < 0 || sfxGlobal[snum] == null)
			return;
		sfxGlobal[snum].play(snum);
	}

	public static void soundStop(int snum) {
		if (snum > SFX_MAX || snum < 0 || sfxGlobal[snum] == null)
			return;
		sfxGlobal[snum].stop(snum);
	}

	public static void soundPause(int snum) {
		if (snum > SFX_MAX || snum < 0 || sfxGlobal[snum] == null)
			return;
		sfxGlobal[snum].pause(snum);
	}

	public static void soundResume(int snum) {
		if (snum > SFX_MAX || snum < 0 || sfxGlobal[snum] == null)
			return;
		sfxGlobal[snum].resume(snum);
	}

	public static void soundSetVolume(int snum, int volume) {
		if (snum > SFX_MAX || snum < 0 || sfxGlobal[snum] == null)
			return;
		sfxGlobal[snum].setVolume(snum, volume);
	}

	// sets the playback pitch
	public static void soundSetPitch(int snum, float pitch) {
		if (snum > SFX_MAX || snum < 0 || sfxGlobal[snum] == null)
			return;
		sfxGlobal[snum].setPitch(snum, pitch);
	}

	// releases the resources of the given sound
	public static void soundUnload(int snum) {
		if (snum > SFX_MAX || snum < 0 || sfxGlobal[snum] == null)
			return;
		sfxGlobal[snum].release(snum);
		// Clearing the slot makes later calls on it no-ops until a sound is loaded there again.
		sfxGlobal[snum] = null;
	}

	// returns the time left of the given sound, 0 if it is not loaded
	public static float getSoundTimeLeft(int snum) {

		return (snum <= SFX_MAX && snum >= 0 && sfxGlobal[snum] != null) ? sfxGlobal[snum]
				.getTimeLeft(snum) : 0;
	}

	public static void pauseAllSounds() {
		for (int i = 0; i < sfxGlobal.length; i++) {
			if (sfxGlobal[i] != null) {
				sfxGlobal[i].pause(i);
			}
		}
	}

	public static void resumeAllSounds() {
		for (int i = 0; i < sfxGlobal.length; i++) {
			if (sfxGlobal[i] != null) {
				sfxGlobal[i].resume(i);
			}
		}
	}

	public static void setAllSoundsVolume(int volume) {
		for (int i = 0; i < sfxGlobal.length; i++) {
			if (sfxGlobal[i] != null) {
				// lastVolume is updated as well, so a later restore after a mute brings back this
				// new volume.
				sfxGlobal[i].lastVolume = volume;
				sfxGlobal[i].setVolume(i, volume);
			}
		}

	}

	public static void muteAllSoundsVolume() {
		// The guard stops a second mute from saving the already-zero volumes over the real ones;
		// slots already at 0 are left untouched.
		if (!alreadyMuted) {
			alreadyMuted = true;
			for (int i = 0; i < sfxGlobal.length; i++) {
				if (sfxGlobal[i] != null && sfxGlobal[i].getVolume(i) > 0) {
					if (App.SHOW_LOG) {
						System.out.println("LAST VOL w MUTE: "
								+ sfxGlobal[i].getVolume(i));
					}
					// For example, a slot at volume 80 saves 80 and drops to 0, and
					// setAllSoundsVolumeAfterMute then raises it back to 80.
					sfxGlobal[i].lastVolume = sfxGlobal[i].getVolume(i);
					sfxGlobal[i].setVolume(i, 0);
				}
			}
		}
	}

	public static void setAllSoundsVolumeAfterMute() {
		for (int i = 0; i < sfxGlobal.length; i++) {
			// Only sounds whose saved volume is above their current volume are raised.
			if (sfxGlobal[i] != null
					&& (sfxGlobal[i].lastVolume > sfxGlobal[i].getVolume(i))) {
				if (App.SHOW_LOG) {

					System.out.println("LAST VOL w Resume: "
							+ sfxGlobal[i].lastVolume);
				}
				sfxGlobal[i].setVolume(i, sfxGlobal[i].lastVolume);
			}
		}
		// Clearing the flag lets the next muteAllSoundsVolume save volumes again.
		alreadyMuted = false;
	}
}
