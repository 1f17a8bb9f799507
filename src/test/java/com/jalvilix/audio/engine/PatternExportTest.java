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

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatternExportTest {

	@After
	public void tearDown() {
		AudioSession.reset();
	}

	@Test
	public void aPlayingPatternIsWrittenToAWavFile() throws Exception {
		StepSequencer sequencer = EngineSession.start();
		sequencer.getCurrentPattern().voices[0].cells[0][0].add((short) 4, (byte) 60, (byte) 100);
		AudioStreamer streamer = AudioSession.audioConfig;

		File raw = File.createTempFile("bounce", ".raw");
		File wav = File.createTempFile("bounce", ".wav");
		ExportSettings settings = new ExportSettings();
		settings.sampleRate = 44100;
		settings.bitsPerSample = 16;
		settings.channels = 2;
		settings.stream = new DataOutputStream(new FileOutputStream(raw));
		streamer.writer.start(settings);
		sequencer.startPlayback(true);
		// the audio thread's loop, one block at a time at about the pace of the output
		streamer.allocateBuffers();
		int blocks = 0;
		while (sequencer.currentStep < 16) {
			streamer.readBytes();
			blocks++;
			Thread.sleep(1);
		}
		streamer.writer.stop();
		streamer.writer.flush(settings.stream);
		settings.stream.close();
		WavIo.copyWav(new DataInputStream(new FileInputStream(raw)), new DataOutputStream(new FileOutputStream(wav)),
				new SampleFormat(44100, 2, 16, false, (int) raw.length(), true, false), null);

		AudioInputStream in = AudioSystem.getAudioInputStream(wav);
		AudioFormat format = in.getFormat();
		assertEquals(44100f, format.getSampleRate(), 0f);
		assertEquals(16, format.getSampleSizeInBits());
		assertEquals(2, format.getChannels());
		long frames = in.getFrameLength();
		int blockFrames = streamer.getFrameCount();
		assertTrue(frames + " frames of " + blocks + " blocks", frames > (blocks - 4) * blockFrames && frames <= blocks * blockFrames + 1);
		byte[] data = in.readAllBytes();
		assertEquals(frames * 4, data.length);
		int peak = 0;
		for (int i = 0; i < data.length; i += 2) peak = Math.max(peak, Math.abs((short) ((data[i] & 0xFF) | (data[i + 1] << 8))));
		assertTrue("the note is in the file", peak > 300);
	}
}
