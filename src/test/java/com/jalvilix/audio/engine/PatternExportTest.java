/*
 * Robolectric tests of WAV export. In one, the whole engine from EngineSession renders a pattern
 * into a raw file. In the others, the export writer alone converts a generated sine to other
 * rates, depths and channel counts. WavIo.copyWav wraps the writer's raw PCM as WAV, and
 * javax.sound reads it back to check format and samples. Each test starts the engine first,
 * because the streamer in AudioSession supplies the writer and the block size.
 */
package com.jalvilix.audio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalvilix.audio.EngineSession;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.format.SampleFormat;
import com.jalvilix.audio.format.WavIo;
import com.jalvilix.audio.session.AudioSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatternExportTest {

	@After
	public void tearDown() {
		// AudioSession holds the engine in static fields, so reset keeps one test's engine out of
		// the next.
		AudioSession.reset();
	}

	@Test
	public void aPlayingPatternIsWrittenToAWavFile() throws Exception {
		StepSequencer sequencer = EngineSession.start();
		// Puts one note into the first cell of voice 0 of the current pattern, so the rendered
		// output has sound to find.
		sequencer.getCurrentPattern().voices[0].cells[0][0].add((short) 4, (byte) 60, (byte) 100);
		AudioStreamer streamer = AudioSession.audioConfig;

		// The raw file receives the writer's PCM, and the wav file receives the wrapped result.
		File raw = File.createTempFile("bounce", ".raw");
		File wav = File.createTempFile("bounce", ".wav");
		ExportSettings settings = new ExportSettings();
		settings.sampleRate = 44100;
		settings.bitsPerSample = 16;
		settings.channels = 2;
		// The writer's output goes straight to the raw file through this stream, which is closed
		// after the final flush.
		settings.stream = new DataOutputStream(new FileOutputStream(raw));
		streamer.writer.start(settings);
		sequencer.startPlayback(true);
		// the audio thread's loop, one block at a time at about the pace of the output
		streamer.allocateBuffers();
		int blocks = 0;
		// Loops until the sequencer reaches step 16, counting blocks for the length check below.
		while (sequencer.currentStep < 16) {
			streamer.readBytes();
			blocks++;
			Thread.sleep(1);
		}
		// Stop, flush, then close. The flush writes whatever the writer still holds, and the close
		// must come before raw.length() is read for the header.
		streamer.writer.stop();
		streamer.writer.flush(settings.stream);
		settings.stream.close();
		// The byte count given to SampleFormat is the raw file's length after close, so the header
		// covers all the data.
		WavIo.copyWav(new DataInputStream(new FileInputStream(raw)), new DataOutputStream(new FileOutputStream(wav)),
				new SampleFormat(44100, 2, 16, false, (int) raw.length(), true, false), null);

		AudioInputStream in = AudioSystem.getAudioInputStream(wav);
		AudioFormat format = in.getFormat();
		assertEquals(44100f, format.getSampleRate(), 0f);
		assertEquals(16, format.getSampleSizeInBits());
		assertEquals(2, format.getChannels());
		long frames = in.getFrameLength();
		int blockFrames = streamer.getFrameCount();
		// blocks of silence before the note may be left out; the resampler starts one frame behind
		assertTrue(frames + " frames of " + blocks + " blocks", frames > (blocks - 4) * blockFrames && frames <= blocks * blockFrames + 1);
		byte[] data = in.readAllBytes();
		// Each stereo 16-bit frame is 4 bytes, so the data length must be exactly frames × 4.
		assertEquals(frames * 4, data.length);
		int peak = 0;
		// Reads each little-endian 16-bit sample: the low byte is masked to 0..255 and the high
		// byte is sign-extended by the shift. Both channels are scanned.
		for (int i = 0; i < data.length; i += 2) peak = Math.max(peak, Math.abs((short) ((data[i] & 0xFF) | (data[i + 1] << 8))));
		// A peak over 300, out of 32767, shows the note reached the file.
		assertTrue("the note is in the file", peak > 300);
	}

	/** Half a second of a 0.5 sine on the left, silence on the right, exported with the given settings and read back. */
	private static AudioInputStream export(AudioStreamer streamer, int rate, int bits, int channels, boolean ieeeFloat) throws Exception {
		ExportSettings settings = new ExportSettings();
		settings.sampleRate = rate;
		settings.bitsPerSample = bits;
		settings.channels = channels;
		settings.ieeeFloat = ieeeFloat;
		// Raw output stays in memory, and raw.size() later gives its byte count.
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(raw);
		ExportWriter writer = streamer.writer;
		// Sets the format with no playback running; the chunks are then written by hand.
		writer.configureExport(settings);
		int n = streamer.getFrameCount();
		float[][] block = new float[2][n];
		// 22050 / n whole blocks, about half a second at 44100 Hz.
		for (int b = 0; b < 22050 / n; b++) {
			// 441 Hz at 44100 Hz is exactly 100 samples per cycle. Only the left row is filled;
			// the right keeps its initial zeros.
			for (int i = 0; i < n; i++) block[0][i] = (float) (0.5 * Math.sin(2 * Math.PI * 441 * (b * n + i) / 44100));
			writer.writeChunk(out, block, n);
		}
		// Writes whatever the writer still holds before the bytes are taken.
		writer.flush(out);
		File wav = File.createTempFile("export", ".wav");
		WavIo.copyWav(new DataInputStream(new ByteArrayInputStream(raw.toByteArray())), new DataOutputStream(new FileOutputStream(wav)),
				new SampleFormat(rate, channels, bits, false, raw.size(), true, ieeeFloat), null);
		return AudioSystem.getAudioInputStream(wav);
	}

	@Test
	public void theExportFormatSetsRateDepthAndChannels() throws Exception {
		EngineSession.start();
		AudioStreamer streamer = AudioSession.audioConfig;
		// The whole blocks written, counted in frames. With n = 256 this is 86 × 256 = 22016.
		int frames = 22050 / streamer.getFrameCount() * streamer.getFrameCount();

		AudioInputStream mono8 = export(streamer, 22050, 8, 1, false);
		assertEquals(1, mono8.getFormat().getChannels());
		assertEquals(8, mono8.getFormat().getSampleSizeInBits());
		// Half the rate gives half the frames, within 2.
		assertEquals(frames / 2, mono8.getFrameLength(), 2);
		int peak = 0;
		// 8-bit WAV samples are unsigned, with 128 as zero.
		for (byte v : mono8.readAllBytes()) peak = Math.max(peak, Math.abs((v & 0xFF) - 128));
		// Left peak 0.5 and right 0 average to 0.25, and 0.25 × 128 = 32.
		assertEquals("mono is the mean of both sides", 32, peak, 2);

		AudioInputStream stereo24 = export(streamer, 48000, 24, 2, false);
		assertEquals(24, stereo24.getFormat().getSampleSizeInBits());
		assertEquals(48000f, stereo24.getFormat().getSampleRate(), 0f);
		// Integer arithmetic scales by 48000 / 44100, so 22016 frames give 23962.
		assertEquals(frames * 48000 / 44100, stereo24.getFrameLength(), 2);
		byte[] data = stereo24.readAllBytes();
		int left = 0, right = 0;
		for (int i = 0; i < data.length; i += 6) {
			// 24-bit little-endian: the top byte is sign-extended by the shift and the lower two
			// are masked. A frame is 6 bytes, left then right.
			left = Math.max(left, Math.abs((data[i + 2] << 16) | ((data[i + 1] & 0xFF) << 8) | (data[i] & 0xFF)));
			right = Math.max(right, Math.abs((data[i + 5] << 16) | ((data[i + 4] & 0xFF) << 8) | (data[i + 3] & 0xFF)));
		}
		// 0.5 × 8388607 is about 4194303, with a tolerance of 0.2 % of full scale, about 16777.
		assertEquals(0.5 * 8388607, left, 8388607 * 0.002);
		// The right channel was never written, so it must be exactly zero.
		assertEquals(0, right);

		AudioInputStream float32 = export(streamer, 44100, 32, 2, true);
		assertEquals(AudioFormat.Encoding.PCM_FLOAT, float32.getFormat().getEncoding());
		assertEquals(frames + 1, float32.getFrameLength()); // the resampler starts one frame behind
		ByteBuffer floats = ByteBuffer.wrap(float32.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
		float max = 0;
		// Each frame is two little-endian floats, left then right. Only the left one is kept.
		while (floats.remaining() >= 8) {
			max = Math.max(max, floats.getFloat());
			floats.getFloat();
		}
		// The float export keeps the 0.5 amplitude to within 0.001.
		assertEquals(0.5f, max, 0.001f);
	}

	@Test
	public void anExportAtAHigherRateRepeatsNoFrame() throws Exception {
		EngineSession.start();
		byte[] data = export(AudioSession.audioConfig, 48000, 24, 2, false).readAllBytes();
		// past the silent start, a sine has no two equal neighbouring samples
		for (int i = 12; i + 6 < data.length; i += 6) {
			int left = (data[i + 2] << 16) | ((data[i + 1] & 0xFF) << 8) | (data[i] & 0xFF);
			int next = (data[i + 8] << 16) | ((data[i + 7] & 0xFF) << 8) | (data[i + 6] & 0xFF);
			// Equal neighbours would mean a frame was written twice while raising the rate.
			assertTrue("frame " + i / 6 + " repeated", left != next);
		}
	}
}
