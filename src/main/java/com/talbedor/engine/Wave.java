/*
 * Loads a whole .wav asset into a byte array by walking its RIFF chunks, then hands it to a static
 * AudioTrack, which plays straight from that buffer. Play rewinds with reloadStaticData, and
 * looping uses loop points spanning all frames. The position comes from the track's playback head,
 * counted in frames.
 */
package com.talbedor.engine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.IOException;

/** A .wav asset played from memory through an AudioTrack in static mode. */
public class Wave extends SoundEffect {
	private AudioTrack track;
	/**
	 * frames is the number of sample frames, and the head position and loop points are compared
	 * against it. track stays null if reading failed, and every method checks for that.
	 */
	private int frames, sampleRate, volume = 100;
	private float pitch = 1;
	private boolean looping, paused;

	public Wave(String name) {
		try {
			DataInputStream in = new DataInputStream(App.activity.getAssets().open(name));
			int channels = 1, bits = 16;
			byte[] data = null;
			in.skipBytes(12); // RIFF, size, WAVE
			// Reads chunks until data, skipping unknown ones. A fmt chunk must come before data
			// for its values to apply; otherwise channels and bits stay at mono and 16 bits.
			while (data == null) {
				byte[] id = new byte[4];
				in.readFully(id);
				int size = littleEndian(in, 4);
				String chunk = new String(id, "US-ASCII");
				if (chunk.equals("fmt ")) {
					in.skipBytes(2); // format: PCM
					channels = littleEndian(in, 2);
					sampleRate = littleEndian(in, 4);
					in.skipBytes(6); // byte rate, block align
					bits = littleEndian(in, 2);
					// The fmt fields read above take 16 bytes, and any extension beyond them is
					// skipped.
					in.skipBytes(size - 16);
				} else if (chunk.equals("data")) {
					data = new byte[size];
					in.readFully(data);
				} else {
					in.skipBytes(size);
				}
			}
			in.close();
			// One frame holds one sample per channel. For example, 88200 bytes of 16-bit stereo
			// give 88200 / 4 = 22050 frames.
			frames = data.length / (channels * bits / 8);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
					bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT,
					data.length, AudioTrack.MODE_STATIC);
			track.write(data, 0, data.length);
		} catch (IOException e) {
			App.showErrorDialog("Cannot read sound " + name);
		}
	}

	/**
	 * Builds an unsigned little-endian value one byte at a time. For example, bytes 0x44 0xAC 0 0
	 * give 0x44 + 0xAC * 256 = 44100.
	 */
	private static int littleEndian(DataInputStream in, int bytes) throws IOException {
		int value = 0;
		for (int i = 0; i < bytes; i++)
			value |= in.readUnsignedByte() << (8 * i);
		return value;
	}

	@Override
	public void play(int snum) {
		if (track == null)
			return;
		track.stop();
		// Moves the head back to 0 so the whole buffer plays again, and the loop points are then
		// set again.
		track.reloadStaticData();
		setLooping(snum, looping);
		paused = false;
		track.play();
	}

	@Override
	public void stop(int snum) {
		if (track != null)
			track.stop();
		paused = false;
	}

	@Override
	public void pause(int snum) {
		if (isPlaying(snum)) {
			track.pause();
			paused = true;
		}
	}

	@Override
	public void resume(int snum) {
		if (paused) {
			track.play();
			paused = false;
		}
	}

	@Override
	public void setVolume(int snum, int volume) {
		this.volume = volume;
		if (track != null)
			track.setVolume(volume / 100f);
	}

	@Override
	public int getVolume(int snum) {
		return volume;
	}

	@Override
	public void setPitch(int snum, float pitch) {
		this.pitch = pitch;
		// Pitch scales the sample rate. For example, 22050 at pitch 1.5 becomes 33075.
		if (track != null)
			track.setPlaybackRate((int) (sampleRate * pitch));
	}

	@Override
	public void setLooping(int snum, boolean looping) {
		this.looping = looping;
		if (track != null)
			track.setLoopPoints(0, frames, looping ? -1 : 0);
	}

	@Override
	public void release(int snum) {
		if (track != null)
			track.release();
		track = null;
	}

	@Override
	public boolean isPlaying(int snum) {
		return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING
				&& (looping || track.getPlaybackHeadPosition() < frames);
	}

	@Override
	public float getTimeLeft(int snum) {
		if (!isPlaying(snum))
			return 0;
		// Frames left divided by frames per second at this pitch. For example, 11025 frames left
		// at 22050 Hz and pitch 1 give 0.5 s.
		return (frames - track.getPlaybackHeadPosition()) / (sampleRate * pitch);
	}
}
