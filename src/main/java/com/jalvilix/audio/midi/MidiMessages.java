/*
 * Static helpers over the midi core types that turn their checked MixerScreen and IOException
 * failures into RuntimeException. Events use the standard status bytes for note on (144), note off
 * (128), control change (176) and pitch bend (224), plus tempo and track-name meta events, each
 * placed at a tick.
 */
package com.jalvilix.audio.midi;

import com.jalvilix.sound.midi.core.MetaMessage;
import com.jalvilix.sound.midi.core.Generator;
import com.jalvilix.sound.midi.core.MidiEvent;
import com.jalvilix.sound.midi.core.MidiFileWriter;
import com.jalvilix.sound.midi.core.MixerScreen;
import com.jalvilix.sound.midi.core.ShortMessage;
import com.jalvilix.time.DataModel;

import java.io.DataOutputStream;
import java.io.IOException;

public final class MidiMessages
{
	public static Generator createGenerator(float bpm, int resolution)
	{
		Generator sequence;
		
		try
		{
			sequence = new Generator(bpm, resolution);
		}
		catch (MixerScreen ex)
		{
			throw new RuntimeException(ex);
		}
		
		return sequence;
	}
	
	public static void saveToFile(Generator generator, String pathname)
	{
		// The stream is closed in finally even when writing fails, and a failure to close is
		// ignored.
		DataOutputStream dataOutputStream = DataModel.openOutputStream(pathname, false);

		try
		{
			MidiFileWriter.write(generator, 1, dataOutputStream);
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
		finally
		{
			try
			{
				dataOutputStream.close();
			}
			catch (IOException ex)
			{
				// ignore
			}
		}
	}
	
	private static MidiEvent makeEvent(int command, int channel, int data1, int data2, long tick)
	{
		MidiEvent event;
		
		try
		{
			ShortMessage shortMessage = new ShortMessage(command, channel, data1, data2);
			event = new MidiEvent(shortMessage, tick);
		}
		catch (MixerScreen ex)
		{
			throw new RuntimeException(ex);
		}
		
		return event;
	}

	private static MidiEvent makeMetaEvent(int type, byte[] data, long tick)
	{
		MidiEvent event;
		
		try
		{
			MetaMessage message = new MetaMessage(type, data, data.length);
			event = new MidiEvent(message, tick);
		}
		catch (MixerScreen ex)
		{
			throw new RuntimeException(ex);
		}
		
		return event;
	}

	public static MidiEvent noteOn(int channel, int key, int velocity, long tick)
	{
		return makeEvent(144, channel, key, velocity, tick);
	}
	
	public static MidiEvent noteOff(int channel, int key, long tick)
	{
		// Note off is sent with velocity 0.
		return makeEvent(128, channel, key, 0, tick);
	}
	
	public static MidiEvent controlChange(int channel, int controller, int value, long tick)
	{
		return makeEvent(176, channel, controller, value, tick);
	}
		
	public static MidiEvent pitchBend(int channel, int data, long tick)
	{
		// Splits a 14-bit value into low and high 7-bit bytes, so 8192 gives 0 and 64.
		return makeEvent(224, channel, (data & 0x7F), ((data >> 7) & 0x7F), tick);
	}

	public static MidiEvent tempo(float bpm, long tick)
	{
		// Microseconds per quarter note, rounded. 120 bpm gives 500000, written as the big-endian
		// bytes 0x07, 0xA1 and 0x20.
		int mpq = (int) (60000000F / bpm + 0.5F);
		byte[] data = { (byte) ((mpq >> 16) & 0xFF), (byte) ((mpq >> 8) & 0xFF), (byte) (mpq & 0xFF) };
		
		// Type 81 is the standard set-tempo meta event.
		return makeMetaEvent(81, data, tick);
	}
	
	public static MidiEvent trackName(String name, long tick)
	{
		// Type 3 is the standard track-name meta event, and getBytes uses the platform default
		// charset.
		return makeMetaEvent(3, name.getBytes(), tick);
	}
}
