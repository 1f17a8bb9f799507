/*
 * Checks a channel message's command, channel and data bytes, and builds its file bytes once in
 * the constructor; getMessage hands out copies.
 */
package com.jalvilix.sound.midi.core;

/**
 * A channel message: a command (0x80 to 0xE0) on a channel 0 to 15 with one or two 7-bit data
 * bytes. Program change (0xC0) and channel pressure (0xD0) carry only data1.
 */
public class ShortMessage
{
	private final byte[] message;

	public ShortMessage(int command, int channel, int data1, int data2) throws MixerScreen
	{
		if (command < 0x80 || command > 0xE0 || (command & 0x0F) != 0)
		{
			throw new MixerScreen("Invalid command: " + command);
		}
		if (channel < 0 || channel > 15)
		{
			throw new MixerScreen("Invalid channel: " + channel);
		}
		// data2 must be in range even for the two commands that leave it out.
		if (data1 < 0 || data1 > 127 || data2 < 0 || data2 > 127)
		{
			throw new MixerScreen("Invalid data: " + data1 + ", " + data2);
		}

		if (command == 0xC0 || command == 0xD0)
		{
			// Example: 0xC0 on channel 0 with program 5 gives C0 05.
			message = new byte[] { (byte) (command | channel), (byte) data1 };
		}
		else
		{
			// Example: 0x90 on channel 3, note 60, velocity 100 gives 93 3C 64.
			message = new byte[] { (byte) (command | channel), (byte) data1, (byte) data2 };
		}
	}

	/**
	 * The bytes as they stand in a MIDI file, status byte first.
	 */
	public byte[] getMessage()
	{
		return message.clone();
	}
}
