/*
 * Checks that mixer strip and button helpers pass text, checked state and lock state to their
 * Android views. Each test builds the views by hand in a Robolectric activity, puts them on
 * screen, calls the helper's setters, then idles the main looper before reading the views back.
 * The first test calls the setters from another thread, so the updates reach the views only
 * through the main looper.
 */
package com.jalvilix.audio.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.view.ReleaseAwarePaddingButton;
import com.jalvilix.android.common.view.VerticalDynamicSolidTwWithToolTip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MixerStripStateTest {

	@Test
	public void theEngineThreadsChangesShowOnTheStripsViews() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		// The strip is final because the engine thread below uses it.
		final MixerStripState strip = new MixerStripState();
		strip.valueLabel = new DynamicTextView(context);
		strip.muteToggle = new CustomPaddingToggleButton(context);
		strip.onButton = new CustomButton(context);
		strip.offButton = new CustomButton(context);
		strip.levelSlider = new VerticalSeekBar(context);
		// The slider needs a tooltip host before it is laid out and touched.
		strip.levelSlider.attachTooltip(new RelativeLayout(context), Typeface.DEFAULT, 0);
		// the strip on screen, as the mixer page shows it
		LinearLayout page = new LinearLayout(context);
		page.addView(strip.valueLabel);
		page.addView(strip.muteToggle);
		page.addView(strip.onButton);
		page.addView(strip.offButton);
		page.addView(strip.levelSlider, new LinearLayout.LayoutParams(40, 200));
		context.setContentView(page);
		// Idling the looper lets layout and any queued work finish before the setters run.
		shadowOf(Looper.getMainLooper()).idle();

		// A plain thread stands in for the engine thread, so the setters are called off the UI
		// thread.
		Thread engine = new Thread() {
			public void run() {
				strip.setValue(64);
				strip.setMuted(true);
				strip.setLocked(true);
			}
		};
		engine.start();
		// join only ensures the setters returned; the looper is idled afterwards so view changes
		// posted to the UI thread are applied.
		engine.join();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("64", strip.valueLabel.getText().toString());
		assertTrue(strip.muteToggle.isChecked());
		// a locked strip's fader takes no touches
		long now = SystemClock.uptimeMillis();
		// A touch on a locked fader must not be consumed, and the progress has to stay at 0.
		assertFalse(strip.levelSlider.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0)));
		assertEquals(0, strip.levelSlider.getProgress());
	}

	@Test
	public void theChannelStripShowsTheTrackNameShortenedToItsLength() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		// A length of 10 characters for the label.
		ChannelStripControls strip = new ChannelStripControls(10);
		strip.labelView = new DynamicTextView(context);
		context.setContentView(strip.labelView);
		shadowOf(Looper.getMainLooper()).idle();

		strip.setTrackInfo("Drums", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Drums", strip.labelView.getText().toString());

		strip.setTrackInfo("Bass Guitar Loop", null);
		shadowOf(Looper.getMainLooper()).idle();
		// "Bass Guitar Loop" has 16 characters; it becomes 8 characters plus "..", 10 in all.
		// "Drums" fits and is shown unchanged.
		assertEquals("Bass Gui..", strip.labelView.getText().toString());
	}

	@Test
	public void aPressableIconButtonShowsItsLabel() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		PressableIconButton button = new PressableIconButton(9);
		button.label = new DynamicSolidTwWithToolTip(context);
		context.setContentView(button.label);
		shadowOf(Looper.getMainLooper()).idle();

		button.setFullText("Lead");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Lead", button.label.getText().toString());
	}

	@Test
	public void aPressableLabelIconButtonShowsItsLabel() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		PressableLabelIconButton fader = new PressableLabelIconButton(9);
		fader.button = new ReleaseAwarePaddingButton(context);
		fader.label = new VerticalDynamicSolidTwWithToolTip(context);
		LinearLayout page = new LinearLayout(context);
		page.addView(fader.button);
		page.addView(fader.label);
		context.setContentView(page);
		shadowOf(Looper.getMainLooper()).idle();

		fader.setFullText("Lead");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Lead", fader.label.getText().toString());
	}
}
