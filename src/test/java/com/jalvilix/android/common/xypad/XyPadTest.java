/*
 * Robolectric tests that drive an XyPad with synthetic touches and check both axis values. pad
 * builds a 200 × 200 px pad with 0..100 on each axis. Its listener records callbacks as strings in
 * heard, which is cleared after setup. One test checks direct positioning. The other checks that a
 * drag in tapMode scales each axis by its own maximum.
 */
package com.jalvilix.android.common.xypad;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.listener.XyPadListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XyPadTest {

	private final List<String> heard = new ArrayList<String>();

	/** A pad as the synth screen sets it up: 0..100 on both axes, labels on the overlay, 200 x 200 px. */
	private XyPad pad() {
		Context context = RuntimeEnvironment.getApplication();
		XyPad pad = new XyPad(context);
		pad.setLabelFont(new RelativeLayout(context), Typeface.DEFAULT);
		pad.setMax(100, 100);
		pad.setOnPositionChangedListener(new XyPadListener() {
			public void onPadTouchDown(XyPad p) {
				heard.add("down");
			}
			public void onPadTouchUp(XyPad p) {
				heard.add("up");
			}
			public void onPadChanged(XyPad p, int x, int y, boolean fromUser) {
				heard.add(x + "," + y + (fromUser ? " user" : " code"));
			}
		});
		// The exact measure and layout give the pad a known 200 px size, against which touch
		// positions turn into values.
		pad.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		pad.layout(0, 0, 200, 200);
		// Drops any callbacks from setup, so heard holds only the test's own touches.
		heard.clear();
		return pad;
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at (x, y) in view coordinates, with meta state 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void touchingThePadReportsBothAxes() {
		XyPad pad = pad();

		// x: 50 / 200 × 100 = 25. y counts from the bottom: (200 − 150) / 200 × 100 = 25.
		touch(pad, MotionEvent.ACTION_DOWN, 50, 150);	// left quarter, low quarter
		// x 150 gives 75, and y gives (200 − 20) / 200 × 100 = 90.
		touch(pad, MotionEvent.ACTION_MOVE, 150, 20);
		touch(pad, MotionEvent.ACTION_UP, 150, 20);

		// The up reports the position again, so 75,90 appears twice before "up".
		assertEquals("[down, 25,25 user, 75,90 user, 75,90 user, up]", heard.toString());
		assertEquals(75, pad.getPrimaryX());
		assertEquals(90, pad.getPrimaryY());
	}

	@Test
	public void tapDragScalesYByTheYMaximum() {
		XyPad pad = pad();
		// pad() set both maxima to 100. Now x runs to 200 while y keeps 100.
		pad.setMax(200, 100);
		pad.tapMode = true;

		touch(pad, MotionEvent.ACTION_DOWN, 100, 150);
		// The expected values match the drag's share of the pad times each axis's own maximum. For
		// x: 50 / 200 × 200 = 50. For y: 100 / 200 × 100 = 50. Scaling y by the x maximum would
		// give 100.
		touch(pad, MotionEvent.ACTION_MOVE, 150, 50);	// a quarter of the width right, half the height up

		assertEquals(50, pad.getPrimaryX());
		assertEquals(50, pad.getPrimaryY());
	}
}
