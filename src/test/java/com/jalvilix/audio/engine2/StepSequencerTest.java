package com.jalvilix.audio.engine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import com.jalvilix.android.common.util.ExternalStorage;
import com.jalvilix.audio.BaseAudioThread;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MultiSource;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.audio.session.AudioSession;

import com.jalvilix.time.DataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepSequencerTest {

	private StepSequencer sequencer;
	private volatile int peak;
	private volatile long written;
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
		int max = 0;
		for (int i = 0; i + 1 < data.length; i += 2) {
			max = Math.max(max, Math.abs((short) ((data[i] & 0xFF) | (data[i + 1] << 8))));
		}
		peak = Math.max(peak, max);
		written += data.length;
	};

	/** The start-up of BaseInitActivity.initAudio with the default audio system. */
	@Before
	public void setUp() {
		File primaryDir = ExternalStorage.getExternalStorageDir();
		AudioSession.projectFile = primaryDir;
		AudioSession.presetFile = new File(primaryDir.getAbsolutePath() + "/vabeast");
		sequencer = new StepSequencer() {};
		AudioSession.panel = sequencer;
		AudioSession.host = new DataModel(RuntimeEnvironment.getApplication());
		// Robolectric's AudioTrack has no native output rate; a device gives 44100 or 48000.
		AudioStreamer audioConfig = new BaseAudioThread() {
			@Override
			protected int getNativeSampleRate() {
				return 44100;
			}
		};
		audioConfig.allocate();
		AudioSession.audioConfig = audioConfig;
		MultiSource audioModel = new MultiSource();
		audioModel.setSource(audioConfig);
		AudioSession.model = audioModel;
		audioConfig.setOwner(audioModel);
		sequencer.initialize(audioConfig);
		audioConfig.setFrameSource(sequencer);
		audioConfig.setClock(sequencer);
	}

	@After
	public void tearDown() {
		AudioSession.reset();
		ShadowAudioTrack.removeAudioDataListener(listener);
	}

	private int peakOver(long millis) throws InterruptedException {
		peak = 0;
		long until = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < until) Thread.sleep(20);
		return peak;
	}

	@Test
	public void stepsFollowTempoAndSwingAndAPatternChosenWhilePlayingWaitsForTheEnd() {
		sequencer.setTempoInternal(120f, false, false); // 16ths of 5512.5 frames at 44100 Hz
		sequencer.setSwing((byte) 20);
		sequencer.startPlayback(true);
		sequencer.advance(1);
		assertEquals(0, sequencer.playheadFrame);
		sequencer.advance(6613); // even steps are 20% longer
		assertEquals(0, sequencer.playheadFrame);
		sequencer.advance(1);
		assertEquals(1, sequencer.playheadFrame);
		sequencer.advance(4410); // odd steps 20% shorter
		assertEquals(2, sequencer.playheadFrame);

		sequencer.setSwing((byte) 0);
		sequencer.selectPattern(3, false);
		assertEquals(0, sequencer.activeHarmonyIndex);
		for (int step = 2; step < 15; step++) sequencer.advance(5513);
		assertEquals(15, sequencer.playheadFrame);
		assertEquals(0, sequencer.activeHarmonyIndex);
		sequencer.advance(5513);
		assertEquals(0, sequencer.playheadFrame);
		assertEquals(3, sequencer.activeHarmonyIndex);
		assertEquals(sequencer.harmonyBank[3], sequencer.getCurrentPattern());
	}

	@Test
	public void aNoteInThePatternIsHeardWhilePlayingAndStopsWithTheTransport() throws Exception {
		ShadowAudioTrack.addAudioDataListener(listener);
		AudioSession.audioConfig.isReady();
		assertEquals("silent before playing", 0, peakOver(300));
		assertTrue("the audio thread writes", written > 0);

		// a note a bar long on the first synth track, so it sounds whenever the transport runs
		sequencer.getCurrentPattern().voices[0].cells[0][0].add((short) 16, (byte) 60, (byte) 100);
		sequencer.startLoop(true);
		assertTrue("the note sounds", peakOver(1500) > 300);

		sequencer.updateRunState(false, false);
		peakOver(1000);
		assertEquals("silent after stop", 0, peakOver(300));
	}

	@Test
	public void aSampleLoadedOntoATrackHasItsFramesAndPlaysOnItsSteps() throws Exception {
		File wav = File.createTempFile("snare", ".wav");
		wav.deleteOnExit();
		byte[] pcm = new byte[4410 * 4];
		for (int i = 0; i < pcm.length; i += 2) {
			short value = (short) (Math.sin(i / 4 * 0.1) * 12000);
			pcm[i] = (byte) value;
			pcm[i + 1] = (byte) (value >> 8);
		}
		AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, 4410), AudioFileFormat.Type.WAVE, wav);

		PatchedVoice track = sequencer.getCurrentPattern().layers[2];
		track.setSample(SampleLookup.createSampleFromPath(wav.getPath()), null);
		track.resetVoices();
		assertEquals(4410, track.input.frameCount);
		assertEquals(2, track.input.channelCount);

		ShadowAudioTrack.addAudioDataListener(listener);
		AudioSession.audioConfig.isReady();
		sequencer.setActiveTrack(2);
		sequencer.applyStepMask(0x1111); // steps 1, 5, 9 and 13
		sequencer.startLoop(true);
		assertTrue("the sample sounds on its steps", peakOver(1000) > 3000);
	}
}
