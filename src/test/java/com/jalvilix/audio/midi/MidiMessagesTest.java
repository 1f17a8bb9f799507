/*
 * Writes songs with MidiMessages and the Generator, then reads the files back through
 * javax.sound.midi to check what they hold. Events are added to a Generator track in any order.
 * The read-back compares each track's short messages as strings of the form
 * tick:command/channel/data1/data2, built by shortMessages. Tempo, track name and track length are
 * checked directly.
 */
package com.jalvilix.audio.midi;

import static org.junit.Assert.assertEquals;

import com.jalvilix.sound.midi.core.Generator;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class MidiMessagesTest {

	@Test
	public void aMidiFileWrittenFromTracksHoldsTheirNotesTempoAndNames() throws Exception {
		// 96 BPM at 24 ticks per quarter note.
		Generator song = MidiMessages.createGenerator(96f, 24);
		Generator.Track synth = song.createTrack();
		synth.add(MidiMessages.trackName("Synth1", 0));
		// added out of order: the file holds them by tick
		synth.add(MidiMessages.noteOff(0, 64, 30));
		synth.add(MidiMessages.noteOn(0, 60, 100, 0));
		synth.add(MidiMessages.noteOff(0, 60, 12));
		synth.add(MidiMessages.noteOn(0, 64, 90, 24));
		// 8192 is the centre of the 14-bit bend range. It reads back as data1 0 and data2 64,
		// because 64 × 128 = 8192.
		synth.add(MidiMessages.pitchBend(0, 8192, 24));
		Generator.Track drums = song.createTrack();
		// Channel 9 at tick 200, on a second track.
		drums.add(MidiMessages.noteOn(9, 36, 127, 200));
		File file = File.createTempFile("song", ".mid");
		MidiMessages.saveToFile(song, file.getPath());

		Sequence sequence = MidiSystem.getSequence(file);
		assertEquals(Sequence.PPQ, sequence.getDivisionType(), 0f);
		assertEquals(24, sequence.getResolution());
		Track[] tracks = sequence.getTracks();
		assertEquals(2, tracks.length);
		// The tempo meta event comes first on the first track, ahead of the name.
		MetaMessage tempo = (MetaMessage) tracks[0].get(0).getMessage();
		assertEquals(0x51, tempo.getType());
		byte[] mpq = tempo.getData();
		// Three big-endian bytes of microseconds per quarter note: 60,000,000 / 96 = 625,000.
		assertEquals(625000, ((mpq[0] & 0xFF) << 16) | ((mpq[1] & 0xFF) << 8) | (mpq[2] & 0xFF));
		MetaMessage name = (MetaMessage) tracks[0].get(1).getMessage();
		assertEquals("Synth1", new String(name.getData()));

		// Sorted by tick. Commands 144, 128 and 224 are note-on, note-off and pitch bend, and
		// note-offs read back with velocity 0.
		assertEquals(List.of("0:144/0/60/100", "12:128/0/60/0", "24:144/0/64/90", "24:224/0/0/64", "30:128/0/64/0"), shortMessages(tracks[0]));
		assertEquals(List.of("200:144/9/36/127"), shortMessages(tracks[1]));
	}

	@Test
	public void anEndOfTrackAfterTheLastNoteKeepsTheTrackLength() throws Exception {
		Generator song = MidiMessages.createGenerator(120f, 24);
		Generator.Track track = song.createTrack();
		track.add(MidiMessages.noteOn(0, 60, 100, 0));
		track.add(MidiMessages.noteOff(0, 60, 12));
		// An explicit end-of-track meta event (type 0x2F) at tick 96, which is four quarters of 24
		// ticks.
		track.add(new com.jalvilix.sound.midi.core.MidiEvent(new com.jalvilix.sound.midi.core.MetaMessage(0x2F, new byte[0], 0), 96));
		File file = File.createTempFile("bar", ".mid");
		MidiMessages.saveToFile(song, file.getPath());

		Track written = MidiSystem.getSequence(file).getTracks()[0];
		// The track's length follows that event, not the last note at tick 12.
		assertEquals(96, written.ticks());
		assertEquals(List.of("0:144/0/60/100", "12:128/0/60/0"), shortMessages(written));
	}

	/**
	 * Meta and other non-short messages are skipped, so only notes and bends are listed.
	 */
	private static List<String> shortMessages(Track track) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < track.size(); i++) {
			MidiEvent event = track.get(i);
			if (event.getMessage() instanceof ShortMessage) {
				ShortMessage m = (ShortMessage) event.getMessage();
				list.add(event.getTick() + ":" + m.getCommand() + "/" + m.getChannel() + "/" + m.getData1() + "/" + m.getData2());
			}
		}
		return list;
	}
}
