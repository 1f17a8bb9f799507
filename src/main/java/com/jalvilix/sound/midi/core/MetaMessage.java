/*
 * Builds the file bytes of a meta event once in the constructor, after checking the type and
 * length; getMessage hands out copies.
 */
package com.jalvilix.sound.midi.core;

import java.io.ByteArrayOutputStream;

/**
 * A meta event of a MIDI file: 0xFF, the type (0 to 127), the data length as a variable-length
 * number, then the first length bytes of data.
 */
public class MetaMessage
{
	private final byte[] message;

	public MetaMessage(int type, byte[] data, int length) throws MixerScreen
	{
		if (type < 0 || type > 127)
		{
			throw new MixerScreen("Invalid meta event type: " + type);
		}
		if (length < 0 || length > data.length)
		{
			throw new MixerScreen("Invalid meta event length: " + length);
		}

		// Example: type 3 with the 4 bytes of "Bass" gives FF 03 04 followed by those bytes. The
		// capacity is only an initial size.
		ByteArrayOutputStream out = new ByteArrayOutputStream(length + 6);
		out.write(0xFF);
		out.write(type);
		MidiFileWriter.writeVariableLength(out, length);
		out.write(data, 0, length);
		message = out.toByteArray();
	}

	/**
	 * The bytes as they stand in a MIDI file, starting with 0xFF.
	 */
	public byte[] getMessage()
	{
		// A copy is returned, so callers cannot change the stored bytes.
		return message.clone();
	}
}
