/*
 * Collects the tracks of a MIDI file to be written, along with the tempo and the tick resolution.
 * The constructor rejects values the file header can't hold. createTrack appends tracks in file
 * order, and MidiFileWriter reads tracks and each Track's events directly.
 */
package com.jalvilix.sound.midi.core;

import java.util.ArrayList;

/**
 * The tracks of a MIDI file at a tempo in beats per minute, with resolution ticks per quarter note.
 */
public class Generator
{
	final float bpm;
	final int resolution;
	/**
	 * Raw list of Track objects, read directly by MidiFileWriter in this order.
	 */
	final ArrayList tracks = new ArrayList();

	public Generator(float bpm, int resolution) throws MixerScreen
	{
		// The file header keeps the resolution in 15 bits; the tempo is stored as microseconds per
		// quarter note in 24 bits, which holds tempos from about 3.6 bpm.
		if (!(bpm >= 3.6F))
		{
			throw new MixerScreen("Invalid tempo: " + bpm);
		}
		if (resolution < 1 || resolution > 0x7FFF)
		{
			throw new MixerScreen("Invalid resolution: " + resolution);
		}

		this.bpm = bpm;
		this.resolution = resolution;
	}

	public float getBpm()
	{
		return bpm;
	}

	public int getResolution()
	{
		return resolution;
	}

	/**
	 * Adds an empty track after the existing ones; tracks are written in this order.
	 */
	public Track createTrack()
	{
		Track track = new Track();
		tracks.add(track);
		return track;
	}

	/**
	 * Events in the order added; they are written sorted by tick, keeping that order within a tick.
	 */
	public static class Track
	{
		final ArrayList events = new ArrayList();

		public void add(MidiEvent event)
		{
			events.add(event);
		}

		public int size()
		{
			return events.size();
		}
	}
}
