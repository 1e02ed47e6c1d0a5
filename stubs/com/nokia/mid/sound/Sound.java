/*
 * Keeps the last data passed to init, ignoring type, so that play can print its length.
 */
package com.nokia.mid.sound;

/**
 * Stand-in for the phone's speaker of the Nokia UI API, which no registry serves: it plays
 * nothing and prints one line for each play, so a run shows when the game plays a sound.
 */
public class Sound
{
	public static final int FORMAT_TONE = 1;
	public static final int SOUND_STOPPED = 1;

	private byte[] data;

	public Sound(byte[] data, int type)
	{
		init(data, type);
	}

	public void init(byte[] data, int type)
	{
		this.data = data;
	}

	public int getState()
	{
		// Always stopped, unlike the Nokia class, which reports the playback state.
		return SOUND_STOPPED;
	}

	public void play(int loop)
	{
		System.out.println("Sound: play " + data.length + " bytes x" + loop);
	}
}
