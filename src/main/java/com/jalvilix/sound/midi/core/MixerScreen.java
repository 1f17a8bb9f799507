package com.jalvilix.sound.midi.core;

/**
 * Thrown when a MIDI message, event list or file is given data that MIDI cannot hold.
 */
public class MixerScreen extends Exception
{
	public MixerScreen(String message)
	{
		super(message);
	}
}
