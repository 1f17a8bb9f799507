/*
 * Checks how patterns, WAV and AIFF samples and the event pool are stored and read back: patterns
 * saved and loaded through SoundFolders, a backup kept when a pattern is saved over, refusal of
 * files that are not patterns, 8-bit sample levels, the RIFF size on rewrite, IFF pad bytes,
 * chunks after the data, and replacement of entries through the pool's iterator. The sample tests
 * build their files in memory and read them through ByteSource and ProjectStorage.BytesOpener, so
 * no files are touched. AudioSession is reset after each test.
 */
package com.jalvilix.audio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.jalvilix.audio.EngineSession;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.ParamEvent;
import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.engine.SampleBuffer2;
import com.jalvilix.audio.format.InstrumentInfo;
import com.jalvilix.audio.format.SampleFormat;
import com.jalvilix.audio.format.WavIo;
import com.jalvilix.audio.pool.ObjectPool;
import com.jalvilix.audio.pool.PoolEntry;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.time.ByteSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.ListIterator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatternStorageTest {

	@After
	public void tearDown() {
		AudioSession.reset();
	}

	@Test
	public void aSavedPatternLoadsBackWithItsStepsNotesTempoAndSound() throws Exception {
		StepSequencer sequencer = EngineSession.start();
		AudioSourceGroup pattern = sequencer.getCurrentPattern();
		// Step 8 of track 1 is tied and step 9 is not, so the load must keep the flag for each
		// step.
		pattern.layers[1].cells[0][8].tied = true;
		pattern.voices[0].cells[0][4].add((short) 3, (byte) 64, (byte) 90);
		// The knob is set to 77 here and changed to 20 after saving, so only a pattern that
		// carries its own sound gets 77 back.
		pattern.voices[0].part.setParameter(0, (byte) 77); // a knob of the synth screen
		sequencer.setTempoInternal(97f, false, false);

		// A name that is not the temp file itself: the temp path plus ".gsp", so no file exists at
		// that path before the save.
		String path = new File(File.createTempFile("beat", "").getPath() + ".gsp").getPath();
		// as PatternSaveTask and PatternLoadTask do it
		pattern.clearAllState();
		SoundFolders.saveSample(pattern, path, false, null);
		AudioSourceGroup loaded = SoundFolders.loadSample(path, null);
		// Puts the loaded pattern into slot 1 of the sequencer; selecting slot 1 below has to
		// restore its sound.
		sequencer.loadSource(loaded, 1);

		// The tempo is stored in scale, so 97 bpm comes back as 97.
		assertEquals(97, loaded.scale, 0);
		assertEquals(16, loaded.beats);
		assertTrue(loaded.layers[1].cells[0][8].tied);
		assertFalse(loaded.layers[1].cells[0][9].tied);
		StepSequence note = loaded.voices[0].cells[0][4];
		assertEquals(1, note.count);
		assertEquals(64, note.notes[0]); // the key
		assertEquals(90, note.noteVelocities[0]); // its velocity
		assertEquals(3, note.noteLengths[0]); // its length in steps
		assertEquals(77, loaded.voices[0].defaultData[0]);

		pattern.voices[0].part.setParameter(0, (byte) 20);
		// With the true flag, selecting slot 1 loads its sound over the live knob value of 20.
		sequencer.selectPattern(1, true);
		assertEquals("the loaded pattern brings its sound", 77, loaded.voices[0].part.getParameter(0));
	}

	@Test
	public void savingOverAPatternKeepsTheOldOneAsBackupAndOtherFilesAreRefused() throws Exception {
		StepSequencer sequencer = EngineSession.start();
		AudioSourceGroup pattern = sequencer.getCurrentPattern();
		String path = new File(File.createTempFile("beat", "").getPath() + ".gsp").getPath();
		sequencer.setTempoInternal(90f, false, false);
		SoundFolders.saveSample(pattern, path, false, null);
		sequencer.setTempoInternal(140f, false, false);
		// The second save goes to the same path, so the loader finds the 140 bpm pattern there and
		// the 90 bpm one in the "_BAK" file.
		SoundFolders.saveSample(pattern, path, false, null);
		assertEquals(140, SoundFolders.loadSample(path, null).scale, 0);
		assertEquals(90, SoundFolders.loadSample(path + "_BAK", null).scale, 0);

		File notAPattern = File.createTempFile("notes", ".gsp");
		// WAV header text in a .gsp file; the loader must throw StorageException instead of
		// reading it as a pattern.
		Files.write(notAPattern.toPath(), "RIFF....WAVEfmt ".getBytes());
		try {
			SoundFolders.loadSample(notAPattern.getPath(), null);
			fail();
		} catch (StorageException e) {
			// The message must name the file; the check strips the extension, so either form of
			// the name passes.
			assertTrue(e.getMessage(), e.getMessage().contains(notAPattern.getName().replace(".gsp", "")));
		}
	}

	@Test
	public void anEightBitSampleLoadsItsPositivePeakAsPositive() throws Exception {
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(wav);
		// A 4-byte, mono, 8-bit WAV header, so the four bytes written next are the whole data.
		WavIo.writeWavHeader(out, new SampleFormat(22050, 1, 8, false, 4, false, false));
		out.write(new byte[] { 127, (byte) 200, (byte) 255, 54 });
		SampleBuffer2 sample = new SampleBuffer2(new ByteSource(new ProjectStorage.BytesOpener(wav.toByteArray())), null);
		float[][] frames = new float[1][4];
		sample.read(frames, 0, 4);
		// The assertions expect the first byte to read as silence and the third (255) as full
		// scale.
		assertEquals("silence", 0f, frames[0][0], 0.001f);
		assertEquals("the peak", 1f, frames[0][2], 0.01f);
	}

	@Test
	public void aSavedSampleWithALoopDeclaresItsWholeLengthInTheRiffHeader() throws Exception {
		InstrumentInfo loop = new InstrumentInfo();
		loop.loopMarker = 0;
		loop.loopStart = 0;
		loop.loopEnd = 3;
		loop.lowNote = 40;
		loop.highNote = 80;
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(wav);
		// The loop information asks the writer to add its chunk to the header, making the RIFF
		// chunk larger than data and format alone.
		WavIo.writeWavHeader(out, new SampleFormat(22050, 1, 8, false, 32, false, false, loop));
		out.write(new byte[32]);
		SampleBuffer2 sample = new SampleBuffer2(new ByteSource(new ProjectStorage.BytesOpener(wav.toByteArray())), null);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		sample.write(new DataOutputStream(saved), null); // as saving an edited sample does
		byte[] file = saved.toByteArray();
		// The RIFF size is the little-endian int at bytes 4 to 7 and counts all bytes after the
		// "RIFF" tag and the size field, so it must equal the file length minus 8.
		assertEquals(file.length - 8, (file[4] & 0xFF) | (file[5] & 0xFF) << 8 | (file[6] & 0xFF) << 16 | file[7] << 24);
	}

	@Test
	public void anAiffWithOddSoundDataKeepsTheInstrumentBehindIt() throws Exception {
		ByteArrayOutputStream aiff = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(aiff);
		out.writeBytes("FORM");
		// FORM size = 4 for "AIFF" + 26 for COMM (tag, size, 18 bytes) + 20 for SSND (tag, size,
		// 11 bytes, one pad byte) + 28 for INST (tag, size, 20 bytes).
		out.writeInt(4 + 26 + 20 + 28);
		out.writeBytes("AIFFCOMM");
		out.write(new byte[] { 0, 0, 0, 18, 0, 1, 0, 0, 0, 3, 0, 8, 0x40, 0x0D, (byte) 0xAC, 0x44, 0, 0, 0, 0, 0, 0 }); // mono, 3 frames, 8 bits, 22050 Hz
		out.writeBytes("SSND");
		// The SSND size of 11 is odd, so IFF puts a pad byte after the chunk; a reader that
		// ignores it reads INST one byte off.
		out.write(new byte[] { 0, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0, 0, 10, 20, 30, 0 }); // 3 bytes of sound and the pad byte
		out.writeBytes("INST");
		out.write(new byte[] { 0, 0, 0, 20, 60, 0, 40, 80, 1, 127 });
		out.write(new byte[14]);
		SampleBuffer2 sample = new SampleBuffer2(new ByteSource(new ProjectStorage.BytesOpener(aiff.toByteArray())), null);
		// Finding highNote 80 shows the INST chunk was found after the padded SSND chunk.
		assertEquals(80, sample.getFormat().instrument.highNote);
		float[][] frames = new float[1][3];
		sample.read(frames, 0, 3);
		// The third frame must read byte 30, which is only so if the sound data starts right after
		// the offset and block size fields.
		assertEquals("the data is read from its start", 30 / 127f, frames[0][2], 0.001f);
	}

	@Test
	public void aWavWithAChunkBehindItsDataConvertsToItsDataAlone() throws Exception {
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(wav);
		WavIo.writeWavHeader(out, new SampleFormat(22050, 1, 16, false, 8, false, false));
		out.write(new byte[] { 0, 16, 0, 32, 0, -16, 0, -32 });
		// The header declares 8 data bytes, so the 12 bytes of LIST after them lie outside the
		// data.
		out.write("LIST".getBytes("US-ASCII")); // a chunk behind the data, as many editors write
		out.write(new byte[] { 4, 0, 0, 0, 'a', 'b', 'c', 'd' });
		ByteSource in = new ByteSource(new ProjectStorage.BytesOpener(wav.toByteArray()));
		SampleFormat format = WavIo.readHeader(in);
		ByteArrayOutputStream converted = new ByteArrayOutputStream();
		// The conversion runs on a daemon thread with a 5-second join, so a conversion that never
		// ends fails the test instead of hanging it.
		Thread conversion = new Thread(() -> WavIo.convertWav(in, new DataOutputStream(converted), format, new float[] { 1f }, false, null));
		conversion.setDaemon(true);
		conversion.start();
		conversion.join(5000);
		assertFalse("the conversion hangs", conversion.isAlive());
		// A 44-byte header plus the 8 data bytes; any byte of the LIST chunk would make the output
		// larger.
		assertEquals(44 + 8, converted.size());
	}

	@Test
	public void anEntryReplacedThroughThePoolsIteratorTakesItsPlaceInTheList() {
		// A pool of 4 ParamEvent entries; three are taken, so the in-use list holds three in the
		// order acquired.
		ObjectPool pool = new ObjectPool(4, ParamEvent.class); // as the sequencer builds its event pool
		PoolEntry first = pool.acquire();
		pool.acquire();
		PoolEntry third = pool.acquire();
		ListIterator events = (ListIterator) pool.inUseFreshIterator();
		events.next();
		events.next();
		ParamEvent replacement = new ParamEvent();
		// set replaces the entry last returned by next, which is the second one, and the iteration
		// carries on with the third.
		events.set(replacement);
		assertSame(third, events.next());

		// A fresh iterator shows that the replacement is stored in the list itself, not just seen
		// by the iterator that set it.
		Iterator all = pool.inUseFreshIterator();
		assertSame(first, all.next());
		assertSame(replacement, all.next());
		assertSame(third, all.next());
		assertFalse(all.hasNext());
	}
}
