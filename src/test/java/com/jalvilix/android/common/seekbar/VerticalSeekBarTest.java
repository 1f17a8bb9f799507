/*
 * Robolectric tests that drive a VerticalSeekBar with synthetic touch events and check the values
 * it reports. fader builds a 40 × 200 px bar with range 0..100. Its listener records each callback
 * as a string in heard, so a test can compare the whole sequence at once. One test checks drag
 * values and the user or code flag. The other checks that a cancelled drag with snapOnPress
 * restores the earlier value.
 */
package com.jalvilix.android.common.seekbar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.listener.VerticalSeekBarListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalSeekBarTest {

	/**
	 * Filled by the listener and read by the assertions. It is cleared where events from setup
	 * must not count.
	 */
	private final List<String> heard = new ArrayList<String>();

	/**
	 * A fader as BaseScreen styles it: 100 steps, a value popup on the screen's overlay, a value
	 * listener, laid out at 40 x 200 px.
	 */
	private VerticalSeekBar fader() {
		Context context = RuntimeEnvironment.getApplication();
		VerticalSeekBar bar = new VerticalSeekBar(context);
		bar.attachTooltip(new RelativeLayout(context), Typeface.DEFAULT, 0);
		bar.setMax(100);
		bar.setOnValueChangedListener(new VerticalSeekBarListener() {
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				heard.add(progress + (fromUser ? " user" : " code"));
			}
			public void onStartTracking(VerticalSeekBar seekBar) {
				heard.add("start");
			}
			public void onStopTracking(VerticalSeekBar seekBar) {
				heard.add("stop");
			}
		});
		// The exact measure and layout give a known 200 px height, so each touch's y turns into a
		// predictable progress value.
		bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 40, 200);
		return bar;
	}

	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x stays at 20, the middle of the 40 px width, and only y varies.
		MotionEvent e = MotionEvent.obtain(now, now, action, 20, y, 0);
		// Events go through dispatchTouchEvent so the view's own touch handling runs. recycle
		// returns the event afterwards.
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void draggingTheFaderTellsTheListenerTheValueUnderTheFinger() {
		VerticalSeekBar bar = fader();
		bar.setProgress(10);
		// Drops whatever setProgress(10) reported, so only the drag's events are compared.
		heard.clear();

		// With height 200, the expected value is (200 − y) / 200 × 100, so y = 150 gives 25.
		touch(bar, MotionEvent.ACTION_DOWN, 150);	// a quarter up from the bottom
		// y = 50 gives (200 − 50) / 200 × 100 = 75.
		touch(bar, MotionEvent.ACTION_MOVE, 50);	// three quarters up
		touch(bar, MotionEvent.ACTION_UP, 50);

		// Order is start, one value for the down and one for the move, then stop. The up at the
		// same y adds no value event.
		assertEquals("[start, 25 user, 75 user, stop]", heard.toString());
		assertEquals(75, bar.getProgress());
		bar.setProgress(40);
		assertEquals("code changes are told as not from the user", "40 code", heard.get(heard.size() - 1));
	}

	@Test
	public void aCancelledSnappingDragPutsTheValueBack() {
		VerticalSeekBar bar = fader();
		bar.setProgress(10);
		// With snapOnPress set, the press itself moves the value, so there is an earlier value to
		// restore when the gesture is cancelled.
		bar.snapOnPress = true;

		touch(bar, MotionEvent.ACTION_DOWN, 150);
		touch(bar, MotionEvent.ACTION_MOVE, 50);
		touch(bar, MotionEvent.ACTION_CANCEL, 50);	// a scrolling parent takes the gesture

		// Expects 10, the value from before the press, not the 75 the move reached.
		assertEquals(10, bar.getProgress());
	}
}
