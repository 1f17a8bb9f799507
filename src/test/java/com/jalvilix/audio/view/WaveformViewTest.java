/*
 * Draws sample waveforms into a bitmap and drags the zoomed detail view, using a sample that setUp
 * builds. setUp installs an audio thread reporting a 44.1 kHz native rate, then writes a mono
 * 16-bit WAV in memory whose two halves sit at two constant levels, and loads it through
 * SampleBuffer. The overview waveform is checked by scanning bitmap columns for bar-coloured
 * pixels. The detail view is checked by the positions its listener receives during a touch
 * sequence.
 */
package com.jalvilix.audio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalvilix.audio.BaseAudioThread;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.SampleBuffer;
import com.jalvilix.audio.engine.SampleReader;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.time.ByteSource;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaveformViewTest {

	/**
	 * Split at 500 between the two levels.
	 */
	private static final int FRAMES = 1000;

	private SampleBuffer sample;

	/** A 44.1 kHz mono wav: the first half at +0.8, the second at -0.2, read as the engine loads it. */
	@Before
	public void setUp() {
		// The engine rate matches the file's 44100 Hz, so loading keeps FRAMES frames, as the
		// first test asserts.
		AudioStreamer audioConfig = new BaseAudioThread() {
			@Override
			protected int getNativeSampleRate() {
				return 44100;
			}
		};
		audioConfig.allocate();
		AudioSession.audioConfig = audioConfig;

		ByteBuffer wav = ByteBuffer.allocate(44 + 2 * FRAMES).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
		wav.put("RIFF".getBytes()).putInt(36 + 2 * FRAMES).put("WAVE".getBytes());
		// PCM format 1, one channel, 44100 Hz, 88200 bytes per second, 2 bytes per frame and 16
		// bits per sample.
		wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16);
		wav.put("data".getBytes()).putInt(2 * FRAMES);
		for (int i = 0; i < FRAMES; i++) {
			// 26214 / 32767 ≈ 0.8 and −6554 / 32767 ≈ −0.2.
			wav.putShort((short) (i < FRAMES / 2 ? 26214 : -6554));
		}
		final byte[] bytes = wav.array();
		// Each open gets a fresh stream over the same bytes.
		sample = new SampleBuffer(new ByteSource(() -> new DataInputStream(new ByteArrayInputStream(bytes))), null);
	}

	private static void layout(View v, int w, int h) {
		// EXACTLY specs force the size to w × h, since the view has no parent to set it.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	/** Whether the column x holds a pixel of mostly red between rows from and to. */
	private static boolean redIn(Bitmap b, int x, int from, int to) {
		for (int y = from; y <= to; y++) {
			int c = b.getPixel(x, y);
			// Mostly red: the bars set below are pure red, while the centre line is green and the
			// peaks are blue.
			if (Color.red(c) > 100 && Color.green(c) < 60 && Color.blue(c) < 60) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theLoopEditorDrawsTheLoadedSamplesFrames() {
		assertEquals(FRAMES, sample.frameCount);
		Context context = RuntimeEnvironment.getApplication();
		// as SynthPageBase sets up the loop editor's waveform
		WaveformVisualizer view = new WaveformVisualizer(context);
		view.setBarColor(Color.RED);
		view.setCenterLineColor(Color.GREEN);
		view.setPeakColor(Color.BLUE);
		view.setWaveform(new SampleReader(sample, true));
		layout(view, 200, 100);

		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		// normalized to full scale: +1 at the top, -0.25 a quarter down from the middle
		assertTrue(redIn(bitmap, 50, 0, 2));
		// Column 150 falls in the second half: −0.2 × 1.25 = −0.25, a quarter of the 50 px
		// half-height below the middle, about row 62.5.
		assertTrue(redIn(bitmap, 150, 60, 65));
		// Outside those rows the same columns hold no bar, so the bars are no taller than their
		// level.
		assertFalse(redIn(bitmap, 50, 10, 99));
		assertFalse(redIn(bitmap, 150, 0, 55));
	}

	@Test
	public void draggingTheDetailViewMovesTheLoopPointWithinTheSample() {
		Context context = RuntimeEnvironment.getApplication();
		WaveformDetailVisualizer detail = new WaveformDetailVisualizer(context);
		// A window of 120 shown across the 240 px that layout gives below, starting at position
		// 10.
		detail.setWindowSize(120);
		detail.setWaveform(new SampleReader(sample, true));
		detail.setPosition(10);
		detail.setTouchEnabled(true);
		final List<Float> heard = new ArrayList<Float>();
		detail.setPositionListener(new OnPositionChangeListener() {
			public void onPositionChanged(WaveformDetailVisualizer view, float newValue) {
				heard.add(newValue);
			}
		});
		layout(detail, 240, 100);

		long now = SystemClock.uptimeMillis();
		// The press reports nothing. Only the move and the release reach the listener, as the two
		// heard values show.
		detail.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 50, 0));
		// a drag to the left moves forward in the sample: 100 px of 240 is 0.45 * 120 * 100 / 240 = 22.5
		detail.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 50, 0));
		// a long drag to the right stops at the start of the sample
		detail.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 2000, 50, 0));

		// 10 + 22.5 = 32.5 arrives as 33.0. The release 1900 px to the right would pass the
		// sample's start and is held at 0.
		assertEquals("[33.0, 0.0]", heard.toString());
	}
}
