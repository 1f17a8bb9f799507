/*
 * Robolectric tests that feed sine tones through an EfxProvider track insert on a 44100 Hz
 * streamer and judge the result by the output peak. peakThrough generates about one second of a
 * 0.5-amplitude sine in the streamer's block size. It processes the sine block by block and keeps
 * the peak of the second half only. streamer44k and switchedOn build the streamer and an insert
 * with a named processor switched on. The tests use them to check a low-pass filter, the
 * granulator and a tempo-synced reverb.
 */
package com.jalvilix.audio.engine;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalvilix.audio.BaseAudioThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InsertEffectTest {

	/** Peak of the last half second of a sine run through the track insert. */
	private static float peakThrough(EfxProvider insert, AudioStreamer streamer, double hz) {
		// The block length comes from the streamer, so the test follows whatever size it
		// allocated.
		int n = streamer.getFrameCount();
		float[][] block = new float[2][n];
		float peak = 0;
		// Integer division keeps whole blocks only, just under one second. With n = 256 that is
		// 172 blocks, or 44032 frames.
		int blocks = 44100 / n;
		for (int b = 0; b < blocks; b++) {
			// The phase uses the running frame index b * n + i, so the sine continues across block
			// edges without a jump. Both channels get the same signal.
			for (int i = 0; i < n; i++) block[0][i] = block[1][i] = (float) (0.5 * Math.sin(2 * Math.PI * hz * (b * n + i) / 44100));
			// process works in place, so block holds the output after the call.
			insert.process(block, n);
			// Only blocks past the middle count; with 172 blocks that is blocks 87 to 171. This
			// keeps a filter's start-up transient out of the peak.
			if (b > blocks / 2) for (int i = 0; i < n; i++) peak = Math.max(peak, Math.abs(block[0][i]));
		}
		return peak;
	}

	@Test
	public void aLowPassFilterChosenAsTrackInsertDampsHighTones() {
		AudioStreamer streamer = streamer44k();
		EfxProvider insert = new EfxProvider();
		insert.initialize(streamer, false, 1);
		// With no processor chosen, the 0.5 input should come out nearly unchanged.
		assertTrue("nothing chosen, the signal passes", peakThrough(insert, streamer, 8000) > 0.49f);

		insert.setCurrentIndex(insert.indexOfProcessor("LP Filter 12dB"));
		insert.setStaticParam(2, (byte) 1); // on
		insert.onByteCommand(0, (byte) 30); // cutoff
		insert.onByteCommand(1, (byte) 0); // no resonance
		// The same insert runs twice, so filter state carries from the 60 Hz run into the 8000 Hz
		// one. The skipped first half absorbs that carry-over.
		float low = peakThrough(insert, streamer, 60);
		float high = peakThrough(insert, streamer, 8000);
		assertTrue("low tone passes: " + low, low > 0.3f);
		// The damped tone must stay below a tenth of the 0.5 input.
		assertTrue("high tone damped: " + high, high < 0.05f);
	}

	private static AudioStreamer streamer44k() {
		// The native rate is fixed at 44100 so that peakThrough's sample-rate arithmetic matches
		// the streamer.
		AudioStreamer streamer = new BaseAudioThread() {
			@Override
			protected int getNativeSampleRate() {
				return 44100;
			}
		};
		streamer.allocate();
		return streamer;
	}

	/** A track insert on the streamer with the named processor chosen and switched on. */
	private static EfxProvider switchedOn(AudioStreamer streamer, String processor) {
		EfxProvider insert = new EfxProvider();
		insert.initialize(streamer, false, 1);
		// The processor is chosen by its name string.
		insert.setCurrentIndex(insert.indexOfProcessor(processor));
		insert.setStaticParam(2, (byte) 1); // on
		return insert;
	}

	@Test
	public void theGranulatorAtItsDefaultsLetsGrainsOfSoundThrough() {
		AudioStreamer streamer = streamer44k();
		EfxProvider insert = switchedOn(streamer, "Granulator");
		// Requires a 440 Hz tone to come through at over 0.3 of the 0.5 input.
		float peak = peakThrough(insert, streamer, 440);
		assertTrue("grains are heard: " + peak, peak > 0.3f);
	}

	@Test
	public void aTempoSyncedReverbPlaysAtAFullLevelRate() {
		AudioStreamer streamer = streamer44k();
		EfxProvider insert = switchedOn(streamer, "Reverb");
		insert.onByteCommand(3, (byte) 0); // shortest predelay
		insert.setStaticParam(0, (byte) 1); // sync to tempo
		insert.setRate(1); // what the pattern level slider at 100 passes
		// Asks only for non-zero output: the synced reverb must make sound at this rate.
		assertTrue(peakThrough(insert, streamer, 440) > 0);
	}
}
