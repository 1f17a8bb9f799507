/*
 * Robolectric tests that work the sequencer's step grid and transport, the pattern settings screen
 * and the piano roll through clicks, long presses and synthetic touches. They check the engine's
 * pattern cells, tempo, time signature and play position, as well as the rendered sound. Each test
 * launches a fresh app and quits it afterwards. Several tests change static settings and restore
 * them in finally blocks, so those settings do not leak into later tests. step() maps a grid row
 * and step to a button, and cell() reads the matching StepSequence of the current voice, so a
 * tapped button can be checked against the model.
 */
package com.jalvilix.gstompercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.android.common.view.ReleaseAware;
import com.jalvilix.audio.arpeggio.ArpeggioSource;
import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.midi.Received;
import com.jalvilix.vabeast.ArpPanel;
import com.jalvilix.vabeast.LfoPanel;
import com.jalvilix.vabeast.MainPage;
import com.jalvilix.vabeast.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The sequencer's start screen (the step grid and the transport) and the piano roll page as a
 * user works them: steps tapped on the grid, the pattern played and stopped, the bar the grid
 * edits switched, the tempo set, notes played and recorded on the piano roll's keyboard, the
 * pitch wheel and MIDI pitch bend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi",
		shadows = {StartApp.PacedAudioTrack.class, StartApp.DeviceTabHost.class, StartApp.DeviceTabSpec.class})
public class SequencerScreenTest {

	private GstomperBaseActivity main;
	private ModulationPanel engine;

	private static void idle(long ms) throws Exception {
		StartApp.idle(ms);
	}

	@Before
	public void setUp() throws Exception {
		main = (GstomperBaseActivity) StartApp.launch(20000L);
		assertNotNull("the app reached no main screen", main);
		// The engine comes from the activity's own panel, so these tests act on the same object
		// the screens drive.
		engine = main.panel;
	}

	@After
	public void tearDown() throws Exception {
		StartApp.quit();
	}

	/** The peak of the output over the next {@code ms} of sound rendered after the call. */
	private static int peakOver(long ms) throws Exception {
		// Unlike the mixer test's listen, nothing is skipped: the peak covers sound from the
		// moment of the call.
		return StartApp.listen(0, ms).peak();
	}

	private BaseScreen page() {
		return main.navigablePage.page;
	}

	private View view(int id) {
		return page().rootView.findViewById(id);
	}

	/** Opens a screen as the user does: the page's select-view button, then the screen's button. */
	private BaseScreen open(int screenButton) throws Exception {
		view(ViewIds.selectViewButton).performClick();
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(screenButton).performClick();
		idle(300);
		View root = main.getWindow().getDecorView();
		// The decor is laid out at 1280×800 after the screen switch so that touch positions and
		// view sizes are real for the tests that follow.
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 800);
		return page();
	}

	/** The step button of the grid: row 0 is the C of the shown octave, steps 0 to 15. */
	private View step(int row, int step) {
		// There are 17 row ids. Row n plays note 12 × (octave + 1) + n, so at the shown octave 4,
		// row 0 is 60, row 4 is 64 and row 7 is 67.
		int[] rows = {ViewIds.st, ViewIds.sv, ViewIds.sx, ViewIds.sz, ViewIds.sB, ViewIds.sD, ViewIds.sF, ViewIds.sH,
				ViewIds.sJ, ViewIds.sL, ViewIds.sN, ViewIds.sP, ViewIds.sR, ViewIds.sT, ViewIds.sV, ViewIds.sX, ViewIds.sZ};
		// Child 0 of each row is not a step button, which is why step s is child s + 1.
		return ((ViewGroup) view(rows[row])).getChildAt(step + 1);
	}

	/** A tap: the finger touches (a click) and lifts (a release). */
	private static void tap(View v) {
		// The cast to ReleaseAware fails for views that cannot be released. The click and the
		// release together make one tap, which adds or clears a step.
		v.performClick();
		((ReleaseAware) v).dispatchRelease();
	}

	private StepSequence cell(int bar, int step) {
		// Always reads the current voice, so after a track switch the same bar and step refer to
		// another track's cell.
		return engine.getCurrentPattern().voices[engine.currentVoice].cells[bar][step];
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(event);
		// The event is recycled after dispatch because MotionEvent.obtain takes it from a shared
		// pool.
		event.recycle();
	}

	/** Drags a dialog's seek bar from one position to another (fractions from the left). */
	private static void slide(View bar, float from, float to) {
		// Touches run along the vertical middle, and x is a fraction of the width. For a width of
		// 400, sliding from 1 to 0.5 goes down at 400, moves to 300 and then 200, and lifts at
		// 200.
		float y = bar.getHeight() / 2f, w = bar.getWidth();
		touch(bar, MotionEvent.ACTION_DOWN, w * from, y);
		touch(bar, MotionEvent.ACTION_MOVE, w * (from + to) / 2, y);
		touch(bar, MotionEvent.ACTION_MOVE, w * to, y);
		touch(bar, MotionEvent.ACTION_UP, w * to, y);
	}

	private static void layout(Dialog dialog) {
		View decor = dialog.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.AT_MOST));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
	}

	@Test
	public void stepsTappedOnTheGridPlayWithTheTransportAndStopWithIt() throws Exception {
		assertEquals(MainPage.class, open(ViewIds.screen11Button).getClass());
		for (int s = 0; s < 16; s += 4) {
			tap(step(0, s));
		}
		// 800 ms of sound is rendered without checking it, so any sound from the taps has passed
		// before the 400 ms silence check.
		peakOver(800);
		// Bar currentBank is the bar the grid edits, and step 0 was one of the four tapped steps
		// 0, 4, 8 and 12.
		StepSequence first = cell(engine.currentBank, 0);
		assertEquals("a tapped step holds one note", 1, first.count);
		assertEquals("row 0 is the C of the shown octave", 60, first.notes[0]);
		assertEquals("the pattern is silent while stopped", 0, peakOver(400));

		view(ViewIds.playButton).performClick();
		assertTrue(engine.running);
		assertTrue("the tapped steps sound", peakOver(1500) > 300);

		view(ViewIds.stopButton).performClick();
		assertFalse(engine.running);
		// The same decay pause as before the first silence check, now after stop.
		peakOver(800);
		assertEquals("silent after stop", 0, peakOver(400));

		tap(step(0, 0));
		assertEquals("a second tap clears the step", 0, first.count);
	}

	@Test
	public void aLongPressOnStopOpensTheSessionSettingsWhoseControlsSayWhatTheyDo() throws Exception {
		open(ViewIds.screen11Button);
		tap(step(0, 2));
		view(ViewIds.stopButton).performLongClick();
		idle(100);
		Dialog settings = ShadowDialog.getLatestDialog();
		layout(settings);
		TextView volume = settings.findViewById(ViewIds.bufferSizeLabel);
		// The label starts from the current maximum percent returned by ArpeggioSource.
		assertEquals("Metronome volume: " + ArpeggioSource.getMaxPercent() + " %", volume.getText().toString());
		slide(settings.findViewById(ViewIds.bufferSizeSeekBar), 1f, 0.5f);
		// Sliding to half the bar's width sets the value to 75 and updates both the label and
		// ArpeggioSource.
		assertEquals("Metronome volume: 75 %", volume.getText().toString());
		assertEquals(75, ArpeggioSource.getMaxPercent());

		TextView reset = settings.findViewById(ViewIds.resetButton);
		assertEquals("Reset Session", reset.getText().toString());
		// The step tapped at the start of this test is what marks the session as changed.
		assertTrue(engine.isDirty());
		reset.performClick();
		idle(100);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The cell is checked while the confirmation is still open, so the assert below shows the
		// clearing comes only from the positive button.
		assertEquals(1, cell(engine.currentBank, 2).count);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls in 50 ms idles until the session is clean or 10 s of wall time pass. The asserts
		// that follow fail if the reset never finished.
		for (long end = System.currentTimeMillis() + 10000; engine.isDirty() && System.currentTimeMillis() < end; ) idle(50);
		assertEquals("the session's steps are cleared", 0, cell(engine.currentBank, 2).count);
		assertFalse("the new session has nothing unsaved", engine.isDirty());
	}

	@Test
	public void aTrackButtonPicksTheSynthTrackThatTheGridEdits() throws Exception {
		open(ViewIds.screen11Button);
		view(ViewIds.jJ).performClick(); // the third synth track
		idle(100);
		assertEquals(2, engine.currentVoice);
		tap(step(2, 3));
		assertEquals(1, engine.getCurrentPattern().voices[2].cells[engine.currentBank][3].count);
		// The tap wrote into voice 2 only. Voice 0's cell at the same bar and step stays empty.
		assertEquals(0, engine.getCurrentPattern().voices[0].cells[engine.currentBank][3].count);
		view(ViewIds.jH).performClick();
		idle(100);
		assertEquals(0, engine.currentVoice);
		tap(step(2, 3));
		assertEquals("each track keeps its own steps", 1, engine.getCurrentPattern().voices[0].cells[engine.currentBank][3].count);
		assertEquals(1, engine.getCurrentPattern().voices[2].cells[engine.currentBank][3].count);
	}

	@Test
	public void theSetupDialogSetsTheVelocityAndLengthThatTappedStepsGet() throws Exception {
		// The defaults are static, so they are saved here and restored in finally, keeping other
		// tests on the original values.
		byte velocity = StepSequencer.defaultNoteVelocity;
		short length = StepSequencer.defaultNoteLength;
		try {
			open(ViewIds.screen11Button);
			view(ViewIds.da).performClick();
			idle(200);
			Dialog setup = ShadowDialog.getLatestDialog();
			assertTrue(setup.isShowing());
			layout(setup);
			SeekBar velocityBar = setup.findViewById(ViewIds.tn);
			slide(velocityBar, 0.8f, 0.5f);
			// The chosen velocity is the bar's progress plus one.
			int chosen = velocityBar.getProgress() + 1;
			assertTrue("velocity " + chosen, chosen > 40 && chosen < 90);
			setup.findViewById(ViewIds.fH).performClick(); // length one step longer
			setup.dismiss();
			idle(100);

			tap(step(4, 2));
			StepSequence cell = cell(engine.currentBank, 2);
			assertEquals(1, cell.count);
			assertEquals("row 4 is the E", 64, cell.notes[0]);
			assertEquals(chosen, cell.noteVelocities[0]);
			// One click on the length button makes tapped steps one unit longer than the saved
			// default.
			assertEquals(length + 1, cell.noteLengths[0]);
		} finally {
			StepSequencer.defaultNoteVelocity = velocity;
			StepSequencer.defaultNoteLength = length;
		}
	}

	@Test
	public void theTempoSetsHowFastThePatternsStepsPlay() throws Exception {
		BaseScreen page = open(ViewIds.screen3Button);
		assertEquals(LfoPanel.class, page.getClass());
		// The tempo is set directly to 60, which gives the six button steps of 10 below a known
		// start.
		engine.setTempoInternal(60f, false, false);
		view(ViewIds.xw).performClick(); // the step of the plus button: 1 -> 5
		view(ViewIds.xw).performClick(); // 5 -> 10
		for (int i = 0; i < 6; i++) {
			view(ViewIds.iI).performClick();
		}
		assertEquals(120f, engine.getTempo(), 0.01f);
		view(ViewIds.playButton).performClick();
		// 2000 ms of play-position steps divided by 2 gives steps per second, after the first 300
		// ms are skipped.
		double fast = stepsOver(300, 2000) / 2.0;
		for (int i = 0; i < 6; i++) {
			view(ViewIds.iH).performClick();
		}
		assertEquals(60f, engine.getTempo(), 0.01f);
		double slow = stepsOver(300, 2000) / 2.0;
		view(ViewIds.stopButton).performClick();
		// 16 steps a bar: 120 BPM plays 8 steps a second, 60 BPM 4
		assertEquals(8, fast, 1.5);
		assertEquals(4, slow, 1);
	}

	@Test
	public void aTempoChangeWhileTheLinkIsOnGoesToTheLinkSession() throws Exception {
		open(ViewIds.screen3Button);
		// setEnabled is expected to return true.
		assertTrue("the link switched on, as the settings' link box does", AblLinkManager.setEnabled(true));
		try {
			view(ViewIds.iI).performClick();
			idle(100);
			// After one tempo button press, the link session's tempo matches the engine's tempo.
			assertEquals(engine.getTempo(), AblLinkManager.getTempo(), 0.01f);
			assertFalse("the sequencer stays stopped", engine.running);
		} finally {
			// The link is switched off again even if an assert fails, so later tests run without
			// it.
			AblLinkManager.setEnabled(false);
		}
	}

	@Test
	public void theTempoButtonsStopAtTheTempoRangeOf20To999() throws Exception {
		open(ViewIds.screen3Button);
		view(ViewIds.xw).performClick();
		view(ViewIds.xw).performClick(); // steps of 10
		engine.setTempoInternal(995f, false, false);
		view(ViewIds.iI).performClick();
		// 995 + 10 = 1005 is clamped to the top of the range, 999.
		assertEquals(999f, engine.getTempo(), 0.01f);
		engine.setTempoInternal(25f, false, false);
		view(ViewIds.iH).performClick();
		// 25 − 10 = 15 is clamped to the bottom of the range, 20.
		assertEquals(20f, engine.getTempo(), 0.01f);
	}

	/**
	 * How many steps the play position moves on over the next {@code ms} of sound rendered once
	 * {@code skipMs} of sound passed over: read after each block that the audio thread renders.
	 */
	private int stepsOver(long skipMs, long ms) throws Exception {
		// One-element arrays let the lambda update values it cannot reassign. Integer.MIN_VALUE
		// means no reading has been taken yet.
		int[] steps = {0}, last = {Integer.MIN_VALUE};
		StartApp.listen(skipMs, ms, () -> {
			int now = engine.playheadFrame;
			// The step count wraps at 16. From 14 to 2 it adds (2 − 14 + 16) % 16 = 4. A move of
			// 16 steps or more between two reads would be under-counted.
			if (last[0] != Integer.MIN_VALUE) steps[0] += (now - last[0] + 16) % 16;
			last[0] = now;
		});
		return steps[0];
	}

	/** Taps a beat division button of the pattern settings page (a long press re-arranges) and confirms. */
	private void beatDivision(int button, boolean rearrange) throws Exception {
		if (rearrange) view(button).performLongClick();
		else view(button).performClick();
		idle(100);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	@Test
	public void aBeatDivisionButtonSetsTheStepsABeatAndItsLongPressReArrangesTheSteps() throws Exception {
		open(ViewIds.screen11Button);
		tap(step(0, 4)); // the second beat
		open(ViewIds.screen3Button);
		beatDivision(ViewIds.ad, false); // 1/8
		assertEquals(8, engine.getTimeSignature());
		assertEquals("the bars stay", 1, engine.getPatternLength());
		// Without re-arranging, the step tapped at index 4 stays at index 4.
		assertEquals("the steps stay", 1, cell(0, 4).count);

		beatDivision(ViewIds.af, true); // 1/16, re-arranged
		assertEquals(16, engine.getTimeSignature());
		assertEquals("twice the steps fill two bars", 2, engine.getPatternLength());
		assertEquals("2", ((TextView) view(ViewIds.zz)).getText().toString());
		// With twice the steps per beat, the note keeps its timing by moving from step 4 to step 8
		// (4 × 2).
		assertEquals("the note keeps its time", 1, cell(0, 8).count);
		assertEquals(0, cell(0, 4).count);
	}

	@Test
	public void theTempoButtonsKeepThePatternsBeatDivisionAndItsStepsFollowBoth() throws Exception {
		open(ViewIds.screen3Button);
		beatDivision(ViewIds.ad, false); // 1/8
		engine.setTempoInternal(60f, false, false);
		view(ViewIds.xw).performClick();
		view(ViewIds.xw).performClick(); // steps of 10
		for (int i = 0; i < 6; i++) {
			view(ViewIds.iI).performClick();
		}
		assertEquals(120f, engine.getTempo(), 0.01f);
		assertEquals(8, engine.getTimeSignature());
		view(ViewIds.playButton).performClick();
		// 120 beats a minute of 8 steps: 16 steps a second
		assertEquals(16, stepsOver(100, 1000), 2);
		view(ViewIds.stopButton).performClick();
	}

	@Test
	public void keysPlayedOnThePianoRollSoundAndAreRecordedIntoThePatternWhileRecording() throws Exception {
		BaseScreen page = open(ViewIds.screen12Button);
		assertEquals(ArpPanel.class, page.getClass());
		View key = view(ViewIds.bottomKeyboardPanel).findViewById(ViewIds.pianoKey0);
		key.performClick();
		assertTrue("the key sounds", peakOver(500) > 300);
		((ReleaseAware) key).dispatchRelease();
		// Lets the released key's sound die away. Without recording, nothing is written, so
		// count(60) stays 0.
		peakOver(800);
		assertEquals(0, count(60));

		view(ViewIds.recordButton).performClick();
		view(ViewIds.playButton).performClick();
		// Playback runs 300 ms before the key goes down, and the key is held for 200 ms, so the
		// press falls inside the recording pass.
		idle(300);
		key.performClick();
		idle(200);
		((ReleaseAware) key).dispatchRelease();
		view(ViewIds.stopButton).performClick();
		assertEquals("the played key is written into the pattern", 1, count(60));
	}

	/** How many times the note stands in the current synth track's pattern. */
	private int count(int note) {
		int n = 0;
		for (StepSequence[] bar : engine.getCurrentPattern().voices[engine.currentVoice].cells) {
			// Bars can be null and are skipped. Each cell's count limits how many of its notes are
			// read.
			if (bar == null) continue;
			for (StepSequence cell : bar) {
				for (int k = 0; k < cell.count; k++) {
					if (cell.notes[k] == note) n++;
				}
			}
		}
		return n;
	}

	@Test
	public void thePitchWheelAndMidiPitchBendStayWithinTheBendRange() throws Exception {
		open(ViewIds.screen12Button);
		View wheel = view(ViewIds.bottomKeyboardPanel).findViewById(ViewIds.firstWheel);
		float x = wheel.getWidth() / 2f, h = wheel.getHeight();
		touch(wheel, MotionEvent.ACTION_DOWN, x, h / 2);
		// Moving to −4 × h is far above the wheel's top, and the bend is expected to stop at 100,
		// not go beyond it.
		touch(wheel, MotionEvent.ACTION_MOVE, x, -4 * h);
		assertEquals("the wheel pushed past its top bends fully up", 100, bend());
		touch(wheel, MotionEvent.ACTION_MOVE, x, 5 * h);
		assertEquals(-100, bend());
		touch(wheel, MotionEvent.ACTION_UP, x, 5 * h);
		// After the finger lifts, 1000 ms gives the wheel time to return to centre.
		idle(1000);
		assertEquals("let go, the wheel springs back", 0, bend());

		// A MIDI pitch bend comes as the 14-bit value of its two data bytes, centred on 8192.
		engine.onPitchBend(null, 0, 0, 8192);
		assertEquals("a centred bend leaves the pitch", 0, bend());
		engine.onPitchBend(null, 0, 0, 16383);
		assertEquals(100, bend());
		engine.onPitchBend(null, 0, 0, 0);
		assertEquals(-100, bend());
		// 8192 + 4096 is half the way up from centre: (12288 − 8192) / 8192 × 100 = 50, with 1
		// allowed for rounding.
		engine.onPitchBend(null, 0, 0, 8192 + 4096);
		assertEquals(50, bend(), 1);
	}

	private int bend() {
		// The bend is read from parameter 41 of the current voice's part.
		return engine.getCurrentPattern().voices[engine.currentVoice].part.getParameter(41);
	}

	@Test
	public void theEditPositionButtonsSwitchTheBarOfALongerPatternThatTheGridEdits() throws Exception {
		open(ViewIds.screen3Button);
		view(ViewIds.gT).performClick(); // the pattern one bar longer
		assertEquals(2, engine.getPatternLength());
		open(ViewIds.screen11Button);
		view(ViewIds.bc).performClick();
		// The edit position moves to bar index 1, the second bar.
		assertEquals("the next edit position is the second bar", 1, engine.currentBank);
		tap(step(7, 8));
		assertEquals(1, cell(1, 8).count);
		// Row 7 at the shown octave is 60 + 7 = 67.
		assertEquals(67, cell(1, 8).notes[0]);
		assertEquals("the first bar stays empty", 0, cell(0, 8).count);
		view(ViewIds.bc).performClick();
		assertEquals("past the last bar it wraps to the first", 0, engine.currentBank);
		view(ViewIds.bd).performClick();
		assertEquals("before the first bar it wraps to the last", 1, engine.currentBank);

		// The sound is allowed to settle before play, so the 4000 ms peak comes from playback of
		// the pattern.
		peakOver(800);
		view(ViewIds.playButton).performClick();
		assertTrue("the step of the second bar sounds as the pattern plays", peakOver(4000) > 300);
		view(ViewIds.stopButton).performClick();
	}

	@Test
	public void theGridsPageButtonsMoveItsRowsByAnOctave() throws Exception {
		open(ViewIds.screen11Button);
		TextView octave = (TextView) view(ViewIds.zp);
		view(ViewIds.fT).performClick(); // a page up
		idle(50);
		assertEquals("5", octave.getText().toString());
		tap(step(7, 8));
		// Octave 5 shifts the rows by 12: row 7 is 12 × 6 + 7 = 79.
		assertEquals("row 7 is now the G of octave 5", 79, cell(0, 8).notes[0]);

		view(ViewIds.fS).performClick();
		view(ViewIds.fS).performClick();
		idle(50);
		assertEquals("3", octave.getText().toString());
		tap(step(0, 0));
		// Two pages down from 5 is octave 3, where row 0 is 12 × 4 = 48.
		assertEquals(48, cell(0, 0).notes[0]);
	}

	@Test
	public void withAutoCloneOnTheNewBarsOfALongerPatternRepeatTheBarsTheModePicks() throws Exception {
		open(ViewIds.screen3Button);
		view(ViewIds.gT).performClick(); // two bars
		open(ViewIds.screen11Button);
		// Bar 0, step 0 gets note 60. After the move to the second bar, row 7 at step 4 puts note
		// 67 into bar 1.
		tap(step(0, 0));
		view(ViewIds.bc).performClick(); // the second bar
		tap(step(7, 4));
		view(ViewIds.rF).performLongClick(); // the bar LEDs: the auto-clone dialog
		idle(200);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(ViewIds.autoCloneMode1Radio).performClick(); // bars 1-2
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(engine.autoCloneEnabled);

		open(ViewIds.screen3Button);
		// Two more clicks take the pattern from 2 to 4 bars. The new bars 3 and 4 are copies of
		// bars 1 and 2, each keeping only its own step.
		view(ViewIds.gT).performClick();
		view(ViewIds.gT).performClick();
		assertEquals(4, engine.getPatternLength());
		assertEquals("bar 3 is bar 1", 60, cell(2, 0).notes[0]);
		assertEquals(0, cell(2, 4).count);
		assertEquals("bar 4 is bar 2", 67, cell(3, 4).notes[0]);
		assertEquals(0, cell(3, 0).count);
	}

	@Test
	public void theNotesOfASynthTrackRoutedToAMidiChannelGoOutOverMidiLiveAndFromThePattern() throws Exception {
		Received.onFirstTrackRouted(engine, device -> {
			open(ViewIds.screen12Button);
			View key = view(ViewIds.bottomKeyboardPanel).findViewById(ViewIds.pianoKey0);
			key.performClick();
			((ReleaseAware) key).dispatchRelease();
			// Pressing and releasing the key should send exactly these two messages, in this
			// order.
			assertEquals(Arrays.asList("noteOn 0/2 60 127", "noteOff 0/2 60 0"), device.await(2));

			open(ViewIds.screen11Button);
			tap(step(4, 0));
			idle(100);
			// Clearing the device's messages drops those from the key and the tap, so the first
			// message awaited after play comes from the pattern.
			device.clear();
			view(ViewIds.playButton).performClick();
			String first = device.await(1).get(0);
			view(ViewIds.stopButton).performClick();
			// Note 64 is row 4 at the shown octave, sent with the default note velocity.
			assertEquals("the E of the first step", "noteOn 0/2 64 " + StepSequencer.defaultNoteVelocity, first);
		});
	}

	/** Picks Tempo/BPM in the menu's kit automation list and confirms it; returns the dialog shown last. */
	private AlertDialog kitTempoAutomation() throws Exception {
		view(ViewIds.eM).performClick();
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(ViewIds.aE).performClick();
		idle(100);
		AlertDialog parameters = (AlertDialog) ShadowDialog.getLatestDialog();
		// The shadow's performItemClick(0) picks the first row of the parameter list before it is
		// confirmed.
		shadowOf(MixerScreenTest.findList(parameters.getWindow().getDecorView())).performItemClick(0);
		parameters.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void theKitsTempoAutomationAsksOnceToTurnOnBpmAutomation() throws Exception {
		// The static flag is saved and restored in finally, so the enabled state does not carry
		// over to other tests.
		boolean allowed = StepSequencer.recordingFlag;
		try {
			assertEquals(LfoPanel.class, open(ViewIds.screen3Button).getClass());
			assertFalse(StepSequencer.recordingFlag);
			AlertDialog prompt = kitTempoAutomation();
			// With the flag off, the first run ends on a prompt with this title, and confirming it
			// sets the flag.
			assertEquals("BPM automation is off", String.valueOf(shadowOf(prompt).getTitle()));
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(100);
			assertTrue(StepSequencer.recordingFlag);
			// With the flag now on, a second run ends on the kit automation confirmation, not on
			// the prompt again.
			assertEquals("no second prompt", "Enable kit automation?", String.valueOf(shadowOf(kitTempoAutomation()).getTitle()));
		} finally {
			StepSequencer.recordingFlag = allowed;
		}
	}
}
