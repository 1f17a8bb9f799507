/*
 * Writes a Generator in the Standard MIDI File layout: a header chunk, then one chunk per track.
 * Each track is built in memory first, so its byte length can be written before it. A track's
 * events are copied, sorted by tick and written with delta times as variable-length numbers. The
 * first track gets a set-tempo event at tick 0, and every track is closed with its own
 * end-of-track. MetaMessage uses writeVariableLength as well.
 */
package com.jalvilix.sound.midi.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Writes a Generator as a Standard MIDI File. The first track starts with the tempo of the
 * Generator, and every track ends with an end-of-track event.
 */
public final class MidiFileWriter
{
	private static final Comparator BY_TICK = new Comparator()
	{
		@Override
		public int compare(Object a, Object b)
		{
			long ta = ((MidiEvent) a).tick;
			long tb = ((MidiEvent) b).tick;
			// Compares instead of subtracting, since the difference of two longs cast to int could
			// flip sign.
			return ta < tb ? -1 : (ta == tb ? 0 : 1);
		}
	};

	/**
	 * Type 1 writes each track as its own chunk; type 0 takes a single track.
	 */
	public static void write(Generator generator, int type, OutputStream out) throws IOException
	{
		// At least one track is written, so a Generator without tracks still gives a file with the
		// tempo and an end-of-track.
		int trackCount = Math.max(1, generator.tracks.size());

		if (type != 0 && type != 1)
		{
			throw new IllegalArgumentException("Unsupported MIDI file type: " + type);
		}
		if (type == 0 && trackCount > 1)
		{
			throw new IllegalArgumentException("MIDI file type 0 holds one track, not " + trackCount);
		}

		// header chunk: format, number of tracks, ticks per quarter note
		out.write(new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6 });
		writeShort(out, type);
		writeShort(out, trackCount);
		writeShort(out, generator.resolution);

		for (int i = 0; i < trackCount; i++)
		{
			// A copy is sorted, so the Track keeps the order its events were added in.
			ArrayList events = (i < generator.tracks.size()) ? new ArrayList(((Generator.Track) generator.tracks.get(i)).events) : new ArrayList();
			// The sort is stable, so events at the same tick keep the order they were added in.
			Collections.sort(events, BY_TICK);

			ByteArrayOutputStream track = new ByteArrayOutputStream();
			long lastTick = 0;
			long endTick = 0;

			if (i == 0)
			{
				// set tempo: microseconds per quarter note in three bytes
				int mpq = (int) (60000000F / generator.bpm + 0.5F);
				track.write(new byte[] { 0, (byte) 0xFF, 0x51, 3, (byte) (mpq >> 16), (byte) (mpq >> 8), (byte) mpq });
			}

			for (int e = 0; e < events.size(); e++)
			{
				MidiEvent event = (MidiEvent) events.get(e);
				byte[] message = event.message;

				// An end-of-track added by the caller is left out; the track gets its own at the end.
				if (message.length >= 2 && (message[0] & 0xFF) == 0xFF && message[1] == 0x2F)
				{
					// That event's tick can still push the end of the track past the last event: a
					// last event at 480 and an end-of-track at 960 give a final delta of 480.
					endTick = Math.max(endTick, event.tick);
					continue;
				}

				// After sorting, a tick below lastTick can only be negative; clamping keeps every
				// delta at zero or more. Each message is written with its status byte, with no
				// running status.
				long tick = Math.max(event.tick, lastTick);
				writeVariableLength(track, tick - lastTick);
				track.write(message);
				lastTick = tick;
			}

			// end of track
			writeVariableLength(track, Math.max(endTick, lastTick) - lastTick);
			track.write(new byte[] { (byte) 0xFF, 0x2F, 0 });

			out.write(new byte[] { 'M', 'T', 'r', 'k' });
			int length = track.size();
			// Track length as four bytes, most significant first.
			out.write(new byte[] { (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length });
			track.writeTo(out);
		}

		out.flush();
	}

	private static void writeShort(OutputStream out, int value) throws IOException
	{
		out.write((value >> 8) & 0xFF);
		out.write(value & 0xFF);
	}

	/**
	 * Seven bits per byte, most significant first, with the top bit set on all but the last byte;
	 * for example 128 gives 0x81 0x00.
	 */
	static void writeVariableLength(OutputStream out, long value)
	{
		try
		{
			// shift is the position of the highest set bit; or-ing with 1 makes a value of 0 still
			// write one byte.
			int shift = 63 - Long.numberOfLeadingZeros(value | 1);
			// s starts at the top 7-bit group. Example 16383: shift is 13, s = 7 writes 0xFF, and
			// then 0x7F follows.
			for (int s = shift - shift % 7; s > 0; s -= 7)
			{
				out.write((int) ((value >> s) & 0x7F) | 0x80);
			}
			out.write((int) (value & 0x7F));
		}
		catch (IOException ex)
		{
			// Every call shown writes to a ByteArrayOutputStream; wrapping the checked exception
			// keeps a throws clause off the method.
			throw new RuntimeException(ex);
		}
	}
}
