/*
 * Pairs a message's bytes with its tick for MidiFileWriter, which reads both fields directly.
 */
package com.jalvilix.sound.midi.core;

/**
 * A message placed at a tick, counted in the resolution of its Generator.
 */
public class MidiEvent
{
	final byte[] message;
	final long tick;

	public MidiEvent(ShortMessage message, long tick)
	{
		// getMessage returns a copy, and the message object itself is not kept. The tick is not
		// checked here.
		this.message = message.getMessage();
		this.tick = tick;
	}

	public MidiEvent(MetaMessage message, long tick)
	{
		this.message = message.getMessage();
		this.tick = tick;
	}

	public long getTick()
	{
		return tick;
	}
}
