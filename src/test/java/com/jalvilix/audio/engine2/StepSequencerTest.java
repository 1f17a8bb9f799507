/*
 * Drives the step sequencer of a started EngineSession: notes and samples heard through the
 * rendered output, step timing under tempo and swing, pattern switching and pattern length,
 * copying patterns, loading samples in other formats, and retriggering on Play. Some tests let the
 * live audio thread render and measure the output with StartApp.listen. Others call advance, next
 * and renderBlock by hand, so timing is exact in frames. setUp starts a fresh session and tearDown
 * resets AudioSession, so every test begins with the default patterns.
 */
package com.jalvilix.audio.engine2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import com.jalvilix.audio.EngineSession;
import com.jalvilix.audio.QueueEntry;
import com.jalvilix.audio.arpeggio.VoiceSource;
import com.jalvilix.audio.engine.ParamSetting;
import com.jalvilix.audio.engine.Voice;
import com.jalvilix.audio.library.SwitchGroup;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.vabeast.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepSequencerTest {

	/**
	 * The sequencer of the session started in setUp; every test works on its current pattern.
	 */
	private StepSequencer sequencer;

	@Before
	public void setUp() {
		sequencer = EngineSession.start();
	}

	@After
	public void tearDown() {
		AudioSession.reset();
	}

	/** The peak of the output over the next {@code millis} of sound rendered after the call. */
	private static int peakOver(long millis) throws InterruptedException {
		// Listening starts at once (offset 0) and returns the peak over the given window.
		return StartApp.listen(0, millis).peak();
	}

	@Test
	public void aNoteInThePatternIsHeardWhilePlayingAndStopsWithTheTransport() throws Exception {
		AudioSession.audioConfig.isReady();
		// Before the transport runs, the output is expected to be exact zero, not just quiet.
		assertEquals("the audio thread writes silence before playing", 0, peakOver(300));

		// a note a bar long on the first synth track, so it sounds whenever the transport runs
		sequencer.getCurrentPattern().voices[0].cells[0][0].add((short) 16, (byte) 60, (byte) 100);
		sequencer.startLoop(true);
		assertTrue("the note sounds", peakOver(1500) > 300);

		// Stops the transport. The first second of listening afterwards lets the note's release
		// fade, so only the later 300 ms window must be silent.
		sequencer.updateRunState(false, false);
		peakOver(1000);
		assertEquals("silent after stop", 0, peakOver(300));
	}

	@Test
	public void stepsFollowTempoAndSwingAndAPatternChosenWhilePlayingWaitsForTheEnd() {
		// At 120 bpm a sixteenth is 44100 * 60 / 120 / 4 = 5512.5 frames.
		sequencer.setTempoInternal(120f, false, false); // 16ths of 5512.5 frames at 44100 Hz
		// Swing 60 stretches even steps by 20% to 6615 frames and shortens odd ones to 4410;
		// together they still make two plain steps of 11025.
		sequencer.setSwing((byte) 60);
		sequencer.startPlayback(true);
		sequencer.advance(1);
		assertEquals(0, sequencer.playheadFrame);
		// After 1 + 6613 = 6614 frames the first, stretched step has not ended yet, so the
		// playhead stays at 0.
		sequencer.advance(6613); // even steps are 20% longer
		assertEquals(0, sequencer.playheadFrame);
		// Frame 6615 ends the stretched step exactly.
		sequencer.advance(1);
		assertEquals(1, sequencer.playheadFrame);
		// 6615 + 4410 = 11025 = 2 * 5512.5, so the short odd step ends on the unswung grid.
		sequencer.advance(4410); // odd steps 20% shorter
		assertEquals(2, sequencer.playheadFrame);

		sequencer.setSwing((byte) 50);
		// Choosing a pattern with false queues it instead of switching, so the active index stays
		// 0 until the bar ends.
		sequencer.selectPattern(3, false);
		assertEquals(0, sequencer.activeHarmonyIndex);
		// Thirteen steps of 5513 frames run slightly ahead of 5512.5 (6.5 frames in total), which
		// is not enough to skip a step, so the playhead lands on 15.
		for (int step = 2; step < 15; step++) sequencer.advance(5513);
		assertEquals(15, sequencer.playheadFrame);
		assertEquals(0, sequencer.activeHarmonyIndex);
		// Passing the end of the bar wraps the playhead to 0, and the queued pattern 3 takes over
		// at that moment.
		sequencer.advance(5513);
		assertEquals(0, sequencer.playheadFrame);
		assertEquals(3, sequencer.activeHarmonyIndex);
		assertEquals(sequencer.harmonyBank[3], sequencer.getCurrentPattern());
	}

	/** Note-ons the frame source hands the audio thread for the step that is due. */
	private int noteOnsOfNextBlock() {
		// next returns the queue entry for the step that is due; its events are counted before
		// they are handed on.
		QueueEntry block = sequencer.next();
		int notes = 0;
		for (int i = 0; i < block.events.size; i++) if (((ParamEvent) block.events.items[i]).type == 1) notes++;
		// The events are passed to the model as the audio thread would pass them, so each call
		// sees only its own step's events.
		AudioSession.model.drainQueue(block.events);
		return notes;
	}

	@Test
	public void aPatternOfTwoBarsPlaysTheSecondBarBeforeItRepeats() {
		// Two bars give 32 steps before the pattern repeats.
		sequencer.setPatternLength(2);
		assertEquals(2, sequencer.getPatternLength());
		// The note is in bar 2 (index 1), column 3, so it is expected at step 16 + 3 = 19.
		sequencer.getCurrentPattern().voices[0].cells[1][3].add((short) 1, (byte) 67, (byte) 100);
		sequencer.setTempoInternal(120f, false, false);
		sequencer.startPlayback(true);
		int[] notesPerStep = new int[40];
		for (int step = 0; step < notesPerStep.length; step++) {
			// The first advance is a single frame, which puts the sequencer on step 0; each
			// following 5513 frames moves it one step on.
			sequencer.advance(step == 0 ? 1 : 5513);
			notesPerStep[step] = noteOnsOfNextBlock();
		}
		for (int step = 0; step < notesPerStep.length; step++) {
			// Only step 19 may carry a note-on. A single-bar pattern would play it at step 3, and
			// a pattern that wrapped too late or too early would miss it.
			assertEquals("step " + step, step == 16 + 3 ? 1 : 0, notesPerStep[step]);
		}
		// The loop runs 40 times, ending on step index 39, and 39 mod 32 = 7.
		assertEquals("step 40 is step 8 of the first bar", 7, sequencer.positionIndex);
	}

	@Test
	public void aPatternCopiedIntoALongerOneRepeatsItsBarInTheBarsBeyond() {
		AudioSourceGroup source = sequencer.harmonyBank[0], target = sequencer.harmonyBank[1];
		source.voices[0].cells[0][3].add((short) 1, (byte) 67, (byte) 100);
		// The target is made two bars long before the copy, so the assertion below shows the copy
		// keeps it at two.
		target.setMultiplier(2);
		SwitchGroup parts = new SwitchGroup(false);
		// Only the two flags named are set, so the copy is limited to the parts the comment lists.
		parts.flagC = parts.flagD = true; // the synth tracks' steps and sound; the target keeps its two bars
		PatchCopier.copyProgram(source, target, parts, null);
		assertEquals(2, target.multiplier);
		assertEquals(67, target.voices[0].cells[0][3].notes[0]);
		assertEquals("bar 2 repeats bar 1", 67, target.voices[0].cells[1][3].notes[0]);
	}

	/** A file of the given format holding a sine of 0.4 full scale, one channel a quarter wave behind. */
	private static File sine(AudioFileFormat.Type type, AudioFormat format, int frames) throws Exception {
		// A temp file with the format's extension, so AudioSystem and the loader recognise the
		// type; it is deleted on exit.
		File file = File.createTempFile("sample", "." + type.getExtension());
		file.deleteOnExit();
		// Bytes per sample: 1 for 8 bit, 2 for 16, 3 for 24.
		int bytes = format.getSampleSizeInBits() / 8;
		byte[] data = new byte[frames * format.getFrameSize()];
		for (int f = 0, o = 0; f < frames; f++) {
			for (int c = 0; c < format.getChannels(); c++) {
				// Amplitude is 0.4 of the largest positive value, which is 13106.8 for 16 bit. The
				// c * PI / 2 term moves channel 1 a quarter wave on, so it starts at its peak
				// while channel 0 starts at 0.
				long v = Math.round(Math.sin(f * 0.05 + c * Math.PI / 2) * 0.4 * ((1L << (bytes * 8 - 1)) - 1));
				// Unsigned 8-bit PCM has its zero at 128, so the signed value is moved up.
				if (bytes == 1 && format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED) v += 128;
				for (int b = 0; b < bytes; b++, o++) {
					// Big endian writes the most significant byte first. For 24 bit the shifts are
					// 16, 8, 0 instead of 0, 8, 16.
					int shift = format.isBigEndian() ? (bytes - 1 - b) * 8 : b * 8;
					data[o] = (byte) (v >> shift);
				}
			}
		}
		// The stream length is given in frames, not bytes.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, frames), type, file);
		return file;
	}

	private static int peak(short[] samples) {
		int max = 0;
		// Math.abs of Short.MIN_VALUE as an int is 32768, so the peak can reach 32768.
		for (short v : samples) max = Math.max(max, Math.abs(v));
		return max;
	}

	@Test
	public void aSampleLoadedOntoATrackHasItsFramesAndPlaysOnItsSteps() throws Exception {
		// 4410 frames of 44100 Hz, 16-bit, stereo, little-endian WAV: a tenth of a second.
		File wav = sine(AudioFileFormat.Type.WAVE, new AudioFormat(44100f, 16, 2, true, false), 4410);
		PatchedVoice track = sequencer.getCurrentPattern().layers[2];
		track.setSample(SampleLookup.createSampleFromPath(wav.getPath()), null);
		// resetVoices runs after setSample, so the track's voices are rebuilt with the new sample
		// before it is played.
		track.resetVoices();
		assertEquals(4410, track.input.frameCount);
		assertEquals(2, track.input.channelCount);

		sequencer.setActiveTrack(2);
		// Steps 0, 4, 8 and 12, which are counted from 1 as the comment counts them.
		for (int s = 0; s < 16; s += 4) sequencer.setTrackStep(2, (byte) s, true); // steps 1, 5, 9 and 13
		AudioSession.audioConfig.isReady(); // Play while the audio runs
		sequencer.startLoop(true);
		assertTrue("the sample sounds on its steps", peakOver(1000) > 1000);
	}

	@Test
	public void aMissingSampleFileIsReplacedByTheRimShotSubstitute() {
		PatchedVoice track = sequencer.getCurrentPattern().layers[2];
		track.setSample(SampleLookup.createSampleFromPath(new File("missing.wav").getAbsolutePath()), null);
		track.resetVoices();
		// A path that does not exist is expected to load the 909 rim shot sample instead, with
		// frames to play.
		assertEquals(SampleLookup.getRs909Sample().path, track.sampleInfo.path);
		assertTrue(track.input.frameCount > 0);
	}

	@Test
	public void samplesOfOtherRatesDepthsAndLayoutsLoadAtTheEngineRate() throws Exception {
		PatchedVoice track = sequencer.getCurrentPattern().layers[0];
		// 0.4 * 32767 = 13106, the peak the sine helper writes for 16 bit. The other depths are
		// checked against it at 16-bit scale.
		int full = (int) (0.4 * 32767);

		// 2000 frames of 22050 Hz unsigned 8-bit mono; resampled to the engine rate they become
		// about 4000 frames.
		track.setSample(SampleLookup.createSampleFromPath(sine(AudioFileFormat.Type.WAVE, new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, 22050f, 8, 1, 1, 22050f, false), 2000).getPath()), null);
		assertEquals("22050 Hz doubles", 4000, track.input.frameCount, 2);
		assertEquals(1, track.input.channelCount);
		// The tolerance of 400 allows for 8-bit resolution: 0.4 * 127 is about 51, which scales to
		// about 13056 at 16 bit.
		assertEquals(full, peak(track.input.data[0][0]), 400);

		// 24-bit big-endian stereo AIFF at 44100 Hz, so the frame count is kept and the
		// big-endian, three-byte path is tested.
		track.setSample(SampleLookup.createSampleFromPath(sine(AudioFileFormat.Type.AIFF, new AudioFormat(44100f, 24, 2, true, true), 3000).getPath()), null);
		assertEquals(3000, track.input.frameCount);
		assertEquals(2, track.input.channelCount);
		assertEquals(full, peak(track.input.data[0][1]), 40);
		assertEquals(0, track.input.data[0][0][0], 40); // sin 0
		assertEquals(full, track.input.data[0][1][0], 40); // a quarter wave on

		File cut = sine(AudioFileFormat.Type.WAVE, new AudioFormat(44100f, 16, 1, true, false), 1000);
		try (RandomAccessFile file = new RandomAccessFile(cut, "rw")) {
			// 44 bytes of header plus 600 frames of 2 bytes; the file is truncated behind the
			// header, whose size fields still claim 1000 frames.
			file.setLength(44 + 600 * 2); // the header still counts 1000 frames
		}
		track.setSample(SampleLookup.createSampleFromPath(cut.getPath()), null);
		assertEquals("a cut file loads the frames it has", 600, track.input.frameCount);
	}

	@Test
	public void aStepOnATrackWithTheEmptySampleLeavesTheOtherTracksSounding() throws Exception {
		PatchedVoice track = sequencer.getCurrentPattern().layers[2];
		track.setSample(SampleLookup.createSampleFromPath(sine(AudioFileFormat.Type.WAVE, new AudioFormat(44100f, 16, 1, true, false), 4410).getPath()), null);
		track.resetVoices();
		// Track 1 is expected to hold the empty sample, labelled "-", so its steps below trigger a
		// sample with no sound.
		assertEquals("track 1 holds the empty sample", "-", sequencer.getCurrentPattern().layers[1].getLabel());

		for (int s = 0; s < 16; s += 4) {
			// Steps are set on both tracks at the same positions, so track 1 triggers the empty
			// sample each time track 2 sounds.
			sequencer.setTrackStep(1, (byte) s, true);
			sequencer.setTrackStep(2, (byte) s, true);
		}
		AudioSession.audioConfig.isReady(); // Play while the audio runs
		sequencer.startLoop(true);
		// The assertion fails if a step on the empty track stops the other track from sounding.
		assertTrue("track 2 still sounds", peakOver(1000) > 1000);
	}

	/** Renders a block on this thread, as the audio thread does, and gives its left channel. */
	private float[] renderBlock() {
		QueueEntry block = sequencer.next();
		// The same order the audio thread uses: drain the block's events, set the render index,
		// then advance the sequencer by the frames just rendered.
		AudioSession.model.drainQueue(block.events);
		AudioSession.model.setIndex(block.frameCount);
		sequencer.advance(block.frameCount);
		// Copied because the engine reuses its output buffers for the next block.
		return Arrays.copyOf(AudioSession.audioConfig.getBuffers()[0], block.frameCount);
	}

	@Test
	public void playPressedWhileASampleSoundsStartsItAgainFromItsStart() throws Exception {
		PatchedVoice track = sequencer.getCurrentPattern().layers[2];
		VoiceSource source = (VoiceSource) track.part;
		// An array so the anonymous class can change the flag.
		boolean[] pressed = { false };
		// Play, which resets the sample voices, is pressed while the audio thread renders the sample
		source.activeSource = new Voice() {
			// On its first render call this voice presses Play from inside the audio render, the
			// situation the test name describes.
			@Override
			public void render(float[][] buffers, float position, int frames, ParamSetting result) {
				if (!pressed[0]) {
					pressed[0] = true;
					sequencer.startPlayback(true);
				}
				super.render(buffers, position, frames, result);
			}
		};
		// The new voice takes the modulator of the voice it replaces, so it renders with the same
		// modulation.
		source.activeSource.modulator = source.modulator;
		// A full second of sine, so the sample is still sounding when later blocks are rendered.
		track.setSample(SampleLookup.createSampleFromPath(sine(AudioFileFormat.Type.WAVE, new AudioFormat(44100f, 16, 1, true, false), 44100).getPath()), null);
		sequencer.setTrackStep(2, (byte) 0, true);
		sequencer.startPlayback(true);
		// The first block triggers step 0; the second renders the sample and presses Play through
		// the overridden voice.
		renderBlock();
		float[] first = renderBlock();
		assertTrue("the sample sounds and Play is pressed", pressed[0] && peak(first) > 0.01f);
		// The restarted block must match the block before it sample for sample, which holds only
		// if the sample starts from frame 0 again and no old voice still sounds.
		assertArrayEquals("the next block starts the sample again, alone", first, renderBlock(), 1e-6f);
	}

	@Test
	public void aNegativeFineTuneLowersTheSamplePlaybackRate() {
		VoiceSource source = (VoiceSource) sequencer.getCurrentPattern().layers[2].part;
		// Setting 0 first makes the neutral rate the reference.
		source.set(5, (byte) 0); // the drum voice's fine tune, set as the panel sets it
		float neutral = source.activeSource.channelMode;
		source.set(5, (byte) -12);
		// The test expects a ratio of exactly 0.95 for a fine tune of -12.
		assertEquals(0.95f * neutral, source.activeSource.channelMode, 1e-6f);
	}

	/**
	 * Float counterpart of the short peak, used on rendered blocks whose samples lie in the range
	 * -1 to 1.
	 */
	private static float peak(float[] samples) {
		float max = 0;
		for (float v : samples) max = Math.max(max, Math.abs(v));
		return max;
	}
}
