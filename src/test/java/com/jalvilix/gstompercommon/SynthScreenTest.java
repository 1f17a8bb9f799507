/*
 * Drives the app under Robolectric on a fixed 1280 by 800 landscape screen, with the audio track
 * and tab classes replaced by the shadows from StartApp. Every test starts from a freshly launched
 * app in setUp, which is torn down by StartApp.quit. Each test reaches a screen through open, then
 * acts on it with clicks, long clicks and synthetic touches. It then checks either the engine's
 * state (voice parameters, held keys, tempo, presets) or the sound the parts render, which
 * StartApp.listen records and brightness, pitch, noteChanges and energyOver reduce to one number.
 * Dialogs are always found as ShadowDialog's latest one, so each lookup has to follow the action
 * that opened the dialog.
 */
package com.jalvilix.gstompercommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvilix.android.common.view.ReleaseAware;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.library.StorageDirs;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.vabeast.ArpPanel;
import com.jalvilix.vabeast.LfoPanel;
import com.jalvilix.vabeast.MixerPanel;
import com.jalvilix.midi.Received;
import com.jalvilix.vabeast.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The synthesizer page and the pattern settings page as a user works them: reached through the
 * select-view dialog, controls touched on the page, the editor and the preset browser opened from
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi",
		shadows = {StartApp.PacedAudioTrack.class, StartApp.DeviceTabHost.class, StartApp.DeviceTabSpec.class})
public class SynthScreenTest {

	// Set anew by setUp for every test; the helpers read its current page and window, so they are
	// valid only between setUp and tearDown.
	private GstomperBaseActivity main;
	// The activity's panel, from which voices, tempo, held keys and the current track are read for
	// the assertions.
	private ModulationPanel engine;

	private static void idle(long ms) throws Exception {
		// Tests call this after each action that opens a dialog or switches a screen, so the
		// change is in place before the next view lookup.
		StartApp.idle(ms);
	}

	@Before
	public void setUp() throws Exception {
		// A null launch result passes the cast and is caught by the assertion below; any other
		// activity type fails the cast.
		main = (GstomperBaseActivity) StartApp.launch(20000L);
		assertNotNull("the app reached no main screen", main);
		engine = main.panel;
	}

	@After
	public void tearDown() throws Exception {
		// Quitting after each test lets the next setUp launch from scratch instead of inheriting
		// dialogs or held notes.
		StartApp.quit();
	}

	/** Opens a screen as the user does: the page's select-view button, then the screen's button. */
	private BaseScreen open(int screenButton) throws Exception {
		// The button is taken from whatever page is current, so open also works right after
		// another open, as in everyScreenShowsItsViewsWithinTheScreen.
		main.navigablePage.page.rootView.findViewById(ViewIds.selectViewButton).performClick();
		idle(100);
		// Because the select-view dialog was opened just above, it is the latest dialog here.
		ShadowDialog.getLatestDialog().findViewById(screenButton).performClick();
		idle(300);
		View root = main.getWindow().getDecorView();
		// At mdpi one dp is one pixel, so this matches the 1280 by 800 dp qualifier; without this
		// pass views keep zero size, and drag, slide and the bounds checks would all work on zero
		// widths.
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 800);
		// Returns the page that is current after the switch, not the page whose button was
		// clicked.
		return main.navigablePage.page;
	}

	private static View view(BaseScreen page, int id) {
		return page.rootView.findViewById(id);
	}

	/** Scrolls the view's scroll area, if it lies in one, so the view is on screen, as a user does before touching it. */
	private static void scrollTo(View v) {
		int top = 0;
		View c = v;
		// Sums the tops of v and its ancestors up to the scroll view's direct child, whose own top
		// is not added, so top is v's offset inside that child.
		while (c.getParent() instanceof View && !(c.getParent() instanceof ScrollView)) {
			top += c.getTop();
			c = (View) c.getParent();
		}
		// For example, with a key 450 px down, the area scrolls to 350, leaving 100 px above it;
		// with no ScrollView in the chain the loop climbs to the root and nothing scrolls.
		if (c.getParent() instanceof ScrollView) ((ScrollView) c.getParent()).scrollTo(0, Math.max(0, top - 100));
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant. Because the event goes straight to v, x
		// and y are in v's own coordinates, not the window's.
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Drags a vertical bar with one finger from one height to another (fractions from the bottom). */
	private static void drag(View bar, float from, float to) {
		scrollTo(bar);
		// With a bar 200 px high, dragging from 0.5 to 0 touches down at y 100 and moves to y 200,
		// the bottom edge.
		float x = bar.getWidth() / 2f, h = bar.getHeight();
		touch(bar, MotionEvent.ACTION_DOWN, x, h * (1 - from));
		touch(bar, MotionEvent.ACTION_MOVE, x, h * (1 - to));
		touch(bar, MotionEvent.ACTION_UP, x, h * (1 - to));
	}

	/** Drags a horizontal bar (a dialog's seek bar) from one position to another (fractions from the left). */
	private static void slide(View bar, float from, float to) {
		float y = bar.getHeight() / 2f, w = bar.getWidth();
		touch(bar, MotionEvent.ACTION_DOWN, w * from, y);
		// A midway move comes before the end position, so a seek bar sees a move in progress: on a
		// bar 400 px wide, from 0.5 to 0.9 goes through x 200, 280 and 360.
		touch(bar, MotionEvent.ACTION_MOVE, w * (from + to) / 2, y);
		touch(bar, MotionEvent.ACTION_MOVE, w * to, y);
		touch(bar, MotionEvent.ACTION_UP, w * to, y);
	}

	/**
	 * How bright the sound is over the next {@code ms} of sound that the parts render once a change
	 * made before has settled (100 ms of sound passed over): the energy of the left channel's second
	 * difference (its highs) relative to its energy.
	 */
	private static double brightness(long ms) throws Exception {
		// Skips the first 100 ms of sound, so the change has taken effect, then keeps ms of it.
		short[] left = StartApp.listen(100, ms).channels[0];
		double energy = 0, highs = 0;
		for (int i = 0; i < left.length; i++) {
			energy += (double) left[i] * left[i];
			// The second difference is close to zero for a slow wave and large for fast changes.
			// Alternating samples of +a and -a give 4a each, about 16 times their energy.
			if (i >= 2) highs += Math.pow(left[i] - 2 * left[i - 1] + left[i - 2], 2);
		}
		// A silent render would make the ratio below divide zero by zero.
		assertTrue("the synth sounds", energy > 0);
		// Alternating samples give about 4, a slow sine close to 0, so a lower cutoff or a duller
		// wave yields a smaller number.
		return Math.sqrt(highs / energy);
	}

	/** Energy of the next {@code ms} of sound rendered once a change made before has settled (as long again passed over). */
	private static double energyOver(long ms) throws Exception {
		// Passes over ms of sound before recording another ms, for example 500 then 500.
		return StartApp.listen(ms, ms).energy();
	}

	/** The pitch (Hz) of the left channel over the next 250 ms of sound rendered after the call. */
	private static double pitch() throws Exception {
		short[] left = StartApp.listen(0, 250).channels[0];
		int rises = 0;
		// Counts upward zero crossings, one per cycle for a plain periodic wave.
		for (int i = 1; i < left.length; i++) if (left[i - 1] < 0 && left[i] >= 0) rises++;
		// 250 ms is a quarter second, so 110 rises give 440 Hz.
		return rises * 1000.0 / 250;
	}

	/** A key of the page's keyboard: touching it clicks it (note on), lifting it releases it. */
	private static void press(View key) {
		// A click is the note-on. The matching release must go through release, since clicking
		// again does not lift the key.
		key.performClick();
	}

	private static void release(View key) {
		((ReleaseAware) key).dispatchRelease();
	}

	private NoteGridPart voice(int index) {
		// Reads the voice from the pattern current at the time of the call, so it follows any
		// pattern switch; voice(0) is the first track's voice.
		return engine.getCurrentPattern().voices[index];
	}

	private static Dialog latestDialog() {
		// The newest dialog shown, so after a chain of dialogs (hint, editor, browser) this is the
		// last one opened.
		return ShadowDialog.getLatestDialog();
	}

	private static void ok(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The voice editor of a track, opened by a long press on the track's label, on one of its tabs. */
	private static View editorTab(BaseScreen page, int trackLabel, int tab) throws Exception {
		// The long press on the track label opens the editor, and the 300 ms idle lets it show
		// before its tab host is looked up.
		view(page, trackLabel).performLongClick();
		idle(300);
		TabHost tabs = latestDialog().findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(tab);
		idle(50);
		// Returns the content view of the chosen tab, in which callers look up its buttons.
		return tabs.getCurrentView();
	}

	/** Picks the entry of the browser's list with the given label and confirms. */
	private static void pick(Dialog browser, String label) throws Exception {
		ListView list = browser.findViewById(ViewIds.file_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Entries are matched by their String.valueOf text, so a label must equal it exactly,
			// including case and spaces.
			if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				// The item is selected first, and the positive button then confirms the selection;
				// the 1000 ms idle gives the load time to finish.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				ok(browser);
				idle(1000);
				return;
			}
		}
		// Reached only when no entry matches, so a missing file fails with its name rather than a
		// null error later.
		throw new AssertionError("the browser lists no " + label);
	}

	@Test
	public void aSliderOnTheSynthPageSetsTheVoiceParameterAndTheSoundFollows() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		assertEquals(MixerPanel.class, page.getClass());
		// The filter must be in low-pass mode before the cutoff slider can darken the sound.
		view(page, ViewIds.range2ButtonOne).performClick(); // filter 1: low pass
		View key = view(page, ViewIds.pianoKey0);
		press(key);
		double open = brightness(600);

		drag(view(page, ViewIds.modSliderB), 0.5f, 0f); // filter 1 cutoff all the way down
		// The slider driven to its bottom must leave parameter 32 at exactly 0.
		assertEquals(0, voice(0).part.getParameter(32));
		double closed = brightness(600);
		release(key);
		// Closing the filter must at least halve the brightness, for example from 0.8 to below
		// 0.4.
		assertTrue("the closed filter darkens the sound: " + open + " -> " + closed, closed < open / 2);
	}

	/**
	 * How often the note of C and G held changes over the next two seconds of rendered sound: a
	 * fortieth of a second counts as the G when its wave rises through zero over 330 times a second.
	 */
	private int noteChanges() throws Exception {
		short[] recorded = StartApp.listen(0, 2000).channels[0];
		// Two seconds split in 80 gives windows of 25 ms each, a fortieth of a second; any tail
		// shorter than a window is left out.
		int window = recorded.length / 80, changes = 0;
		for (int w = 0, last = -1; w + window <= recorded.length; w += window) {
			int rises = 0;
			for (int i = w + 1; i < w + window; i++) if (recorded[i - 1] < 0 && recorded[i] >= 0) rises++;
			// A window counts as the G at more than 8 rises: 9 × 40 = 360 > 330, while 8 × 40 =
			// 320 is not.
			int high = rises * 40 > 330 ? 1 : 0;
			// The first window only sets last, so each change is a switch between neighboring
			// windows.
			if (last != -1 && high != last) changes++;
			last = high;
		}
		return changes;
	}

	@Test
	public void theArpeggiatorStepsThroughTheHeldKeysAtItsRateAndInTimeWithTheTempoWhenSynced() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		view(page, ViewIds.multiToggle).performClick(); // the arpeggiator on
		idle(200);
		AudioSourceVoice synth = (AudioSourceVoice) voice(0).part;
		View c = view(page, ViewIds.pianoKey0), g = view(page, ViewIds.pianoKey7);
		press(c);
		press(g);
		// Each rate is read before its sound is counted, and the sound is checked against that
		// rate.
		float free = synth.getArpRateHz();
		int freeChanges = noteChanges();

		view(page, ViewIds.multiSecondToggle).performClick(); // synced to the tempo
		// Each tempo is set straight on the engine while sync is on, and the rate read after it
		// must follow it.
		engine.setTempoInternal(240f, false, false);
		float fast = synth.getArpRateHz();
		int fastChanges = noteChanges();
		engine.setTempoInternal(120f, false, false);
		float slow = synth.getArpRateHz();
		int slowChanges = noteChanges();
		release(c);
		release(g);
		// a step changes the note: 2 s at the rate, less the step under way when counting starts
		assertEquals("C and G in turn at the arp rate", 2 * free - 1, freeChanges, 1.5);
		assertEquals("half the tempo, half the rate", fast / 2, slow, 0.01);
		assertEquals(2 * fast - 1, fastChanges, 1.5);
		assertEquals(2 * slow - 1, slowChanges, 1.5);
	}

	@Test
	public void theWaveAndFilterButtonsSwitchTheOscillatorAndTheFilterMode() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		View key = view(page, ViewIds.pianoKey0);
		press(key);
		double saw = brightness(500);
		View wave = view(page, ViewIds.osc1WaveButton);
		for (int click = 1; click <= 3; click++) {
			wave.performClick();
			// Static parameter 26 must equal the click count, 1, 2 and 3, so the fourth waveform
			// from the start is reached after three clicks.
			assertEquals("osc 1 waveform after " + click + " clicks", click, voice(0).part.getStaticParameter(26));
		}
		double sine = brightness(500);
		release(key);
		// The sine must cut the brightness by more than four times, e.g. 0.8 to below 0.2.
		assertTrue("a sine is duller than a saw: " + saw + " -> " + sine, sine < saw / 4);

		// A filter mode button picks its mode; pressing it again switches the filter off.
		View highPass = view(page, ViewIds.range2ButtonThree);
		highPass.performClick();
		assertEquals(3, voice(0).part.getStaticParameter(35));
		highPass.performClick();
		assertEquals(0, voice(0).part.getStaticParameter(35));
	}

	@Test
	public void theSynthEditorOpensWithItsTabsAndItsRowsSetTheVoicesMorphAmounts() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		view(page, ViewIds.keyboardAuxButton2).performClick();
		idle(100);
		ok(latestDialog()); // the morph group hint
		idle(200);
		Dialog editor = latestDialog();
		assertTrue(editor.isShowing());
		TabHost tabs = editor.findViewById(android.R.id.tabhost);
		// The editor must offer seven tabs; tab 3 is used below.
		assertEquals(7, tabs.getTabWidget().getTabCount());
		tabs.setCurrentTab(3); // filter 1
		idle(50);
		View tab = tabs.getCurrentView();
		View decor = editor.getWindow().getDecorView();
		// The dialog's window gets a width of 800 and a height of at most 700, so the seek bar has
		// a real width before slide touches it.
		decor.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.AT_MOST));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		CheckBox cutoff = tab.findViewById(ViewIds.filter1CutoffCheck);
		SeekBar amount = tab.findViewById(ViewIds.filter1CutoffSeek);
		assertFalse(cutoff.isChecked());
		slide(amount, 0.5f, 0.9f);
		// Moving the amount alone must tick the box, with no click on it.
		assertTrue(cutoff.isChecked());
		int stored = voice(0).sequence.get(32, 0);
		assertTrue("the cutoff's morph amount: " + stored, stored > 50);
		cutoff.performClick();
		// Unticking must clear the stored morph amount for parameter 32 to 0.
		assertEquals(0, voice(0).sequence.get(32, 0));
	}

	@Test
	public void aFactoryPresetPickedInThePresetBrowserLoadsIntoTheVoice() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		// The voice is moved off its starting values (high pass, cutoff at 0) first, so the load
		// below is seen to change both.
		view(page, ViewIds.range2ButtonThree).performClick();
		drag(view(page, ViewIds.modSliderB), 0.5f, 0f);
		assertEquals(3, voice(0).part.getStaticParameter(35));

		editorTab(page, ViewIds.trackLabel1, 1).findViewById(ViewIds.programButton).performClick();
		idle(200);
		pick(latestDialog(), "SimpleSaw PH");

		assertEquals("SimpleSaw PH", voice(0).presetName);
		assertEquals("the preset's filter is off", 0, voice(0).part.getStaticParameter(35));
		assertEquals("the preset's cutoff", 50, voice(0).part.getParameter(32));
		// After a load the latest dialog is one that is still showing, so the load itself opened
		// one.
		assertTrue("the loaded sound plays its demo", latestDialog().isShowing());
	}

	@Test
	public void aSavedPresetLoadsBackIntoTheVoice() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		View highPass = view(page, ViewIds.range2ButtonThree);
		highPass.performClick();
		View editorSave = editorTab(page, ViewIds.trackLabel1, 2);
		editorSave.findViewById(ViewIds.actionButton).performClick();
		idle(200);
		Dialog saver = latestDialog();
		((EditText) saver.findViewById(ViewIds.file_name_edit)).setText("Bright Pass");
		ok(saver);
		idle(1000);
		assertTrue(new File(StorageDirs.getSynthPresetsDir(), "Bright Pass.gsy").length() > 0);

		highPass.performClick();
		assertEquals(0, voice(0).part.getStaticParameter(35));
		// The editor is found again through the saved tab's root view, because by now the latest
		// dialog is the saver's.
		TabHost tabs = ((View) editorSave.getParent()).getRootView().findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(4);
		idle(50);
		tabs.getCurrentView().findViewById(ViewIds.presetButton).performClick();
		idle(200);
		pick(latestDialog(), "Bright Pass");
		assertEquals("Bright Pass", voice(0).presetName);
		// Picking the saved file must bring the high-pass mode, 3, back.
		assertEquals(3, voice(0).part.getStaticParameter(35));
	}

	@Test
	public void aBrokenPresetFileIsReportedAndLeavesTheVoiceAsItWas() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		try (FileOutputStream out = new FileOutputStream(new File(StorageDirs.getSynthPresetsDir(), "Broken.gsy"))) {
			// Plain text in a .gsy file makes it listed but unreadable as a preset.
			out.write("not a preset".getBytes("US-ASCII"));
		}
		view(page, ViewIds.range2ButtonThree).performClick();
		editorTab(page, ViewIds.trackLabel1, 4).findViewById(ViewIds.presetButton).performClick();
		idle(200);
		pick(latestDialog(), "Broken");
		// The name and filter mode from before the pick must stay as they were.
		assertEquals("SimpleSaw PH", voice(0).presetName);
		assertEquals(3, voice(0).part.getStaticParameter(35));
		Dialog error = latestDialog();
		assertTrue(error.isShowing());
	}

	@Test
	public void theChordMemoryLearnsTheIntervalsPlayedOnTheKeys() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		View learn = view(page, ViewIds.presetToggle);
		learn.performClick();
		view(page, ViewIds.optionFourToggle).performClick(); // the chord is taken from the keys played
		// The keys are played in the order 0, 7, 4, but the learned steps must come out ascending.
		for (int key : new int[] {ViewIds.pianoKey0, ViewIds.pianoKey7, ViewIds.pianoKey4}) {
			press(view(page, key));
			idle(100);
			release(view(page, key));
		}
		idle(200);
		learn.performClick();
		assertArrayEquals("intervals above the first key", new int[] {0, 4, 7}, ((AudioSourceVoice) voice(0).part).tapSteps);
	}

	@Test
	public void inMonoModeReleasingTheLastKeyFallsBackToTheKeyStillHeld() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		view(page, ViewIds.optionOneToggle).performClick();
		View c = view(page, ViewIds.pianoKey0), g = view(page, ViewIds.pianoKey7);
		press(c);
		double low = pitch();
		press(g);
		// G lies seven semitones above C, about 1.5 times its pitch, so more than 1.3 shows the
		// move.
		assertTrue("the voice moves up to the second key", pitch() > low * 1.3);
		release(g);
		double back = pitch();
		release(c);
		// A 10 percent tolerance, e.g. 26 Hz for a pitch of 262 Hz.
		assertEquals("back on the first key", low, back, low * 0.1);
	}

	@Test
	public void theSynthPageKeysLieOnTheScreenAndAFingerOnAKeyPlaysIt() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		View decor = main.getWindow().getDecorView();
		// A white key, touched below the black keys, and the black key that lies over its upper part.
		int[][] keys = { { ViewIds.pianoKey0, 80 }, { ViewIds.pianoKey1, 30 } };
		for (int[] k : keys) {
			View key = view(page, k[0]);
			int[] at = new int[2];
			key.getLocationInWindow(at);
			// In pixels, which at mdpi equal dp.
			assertTrue("the key is big enough to touch: " + key.getWidth() + "x" + key.getHeight(), key.getWidth() >= 40 && key.getHeight() >= 60);
			assertTrue("the key lies on the screen", at[0] >= 0 && at[1] >= 0 && at[0] + key.getWidth() <= 1280 && at[1] + key.getHeight() <= 800);
			float x = at[0] + key.getWidth() / 2f, y = at[1] + key.getHeight() * k[1] / 100f;
			// Touching the decor view rather than the key makes the window's hit testing pick the
			// key under the finger, so a black key lying over the white one takes a touch at 30
			// percent.
			touch(decor, MotionEvent.ACTION_DOWN, x, y);
			assertTrue("the finger presses this key", key.isPressed());
			assertTrue("the key sounds", StartApp.listen(0, 400).peak(0) > 0);
			touch(decor, MotionEvent.ACTION_UP, x, y);
			assertFalse(key.isPressed());
		}
	}

	/** Each screen of the select view shows the views its code looks up on the screen, none empty. */
	@Test
	public void everyScreenShowsItsViewsWithinTheScreen() throws Exception {
		// Seven screens, each opened in turn through its select-view button.
		int[] screens = { ViewIds.screen3Button, ViewIds.screen4Button, ViewIds.screen5Button, ViewIds.screen6Button,
				ViewIds.screen10Button, ViewIds.screen12Button, ViewIds.screen11Button };
		for (int screen : screens) {
			BaseScreen page = open(screen);
			checkShown(page.getClass().getSimpleName(), page.rootView);
		}
	}

	/** Views inside a scroll area (the synth page's sections) may lie below the screen, but not be empty. */
	private static void checkShown(String page, View v) {
		// A hidden view is skipped together with all its children, since it returns before the
		// recursion.
		if (!v.isShown()) return;
		// Only leaf views with an id are checked; groups are only descended into, and
		// overlayHeader is left out.
		if (v.getId() > 0 && v.getId() != ViewIds.overlayHeader && !(v instanceof android.view.ViewGroup)) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			String name = page + " " + v.getResources().getResourceEntryName(v.getId());
			assertTrue(name + " is empty", v.getWidth() > 0 && v.getHeight() > 0);
			// Inside a ScrollView a view may lie beyond the 1280 by 800 screen, but it must still
			// have a size.
			assertTrue(name + " lies off the screen", inScrollArea(v)
					|| (at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= 1280 && at[1] + v.getHeight() <= 800));
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) checkShown(page, g.getChildAt(i));
		}
	}

	private static boolean inScrollArea(View v) {
		// Walks every ancestor, not just the direct parent, until one is a ScrollView or the chain
		// leaves the view tree.
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p instanceof ScrollView) return true;
		}
		return false;
	}

	@Test
	public void thePatternSettingsSlidersSetTempoAndSwing() throws Exception {
		BaseScreen page = open(ViewIds.screen3Button);
		assertEquals(LfoPanel.class, page.getClass());
		float tempo = engine.getTempo();
		// The drag on vv has to raise the tempo above its value before the drag.
		drag(view(page, ViewIds.vv), 0.5f, 0.9f);
		assertTrue("tempo " + tempo + " -> " + engine.getTempo(), engine.getTempo() > tempo);
		// A full drag of uC, bottom to top, must set the swing to 75.
		drag(view(page, ViewIds.uC), 0f, 1f);
		assertEquals(75, engine.getSwing());
	}

	@Test
	public void theKeyboardHoldKeepsLetGoKeysSoundingUntilThePanicButtonEndsIt() throws Exception {
		BaseScreen page = open(ViewIds.screen12Button);
		assertEquals(ArpPanel.class, page.getClass());
		View key = view(page, ViewIds.bottomKeyboardPanel).findViewById(ViewIds.pianoKey0);
		View panic = view(page, ViewIds.panicButton);
		press(key);
		release(key);
		// With no hold, a key pressed and let go gives this baseline energy.
		double silence = energyOver(500);

		panic.performLongClick(); // KB hold on
		press(key);
		release(key);
		double held = energyOver(500);
		// A hundred times the baseline is needed, so fading tails do not count as held.
		assertTrue("the let-go key keeps sounding: " + silence + " -> " + held, held > 100 * silence);

		panic.performClick(); // a click ends the hold and releases the notes
		assertTrue("the panic button silences it", energyOver(500) < held / 100);
		press(key);
		release(key);
		assertTrue("with the hold off a let-go key stops", energyOver(500) < held / 100);
	}

	@Test
	public void theSustainModeButtonPicksWhetherTheSustainButtonHoldsOrLatches() throws Exception {
		BaseScreen page = open(ViewIds.screen12Button);
		View keyboard = view(page, ViewIds.bottomKeyboardPanel);
		View mode = keyboard.findViewById(ViewIds.auxButton);
		View pedal = keyboard.findViewById(ViewIds.modeButtonZero);
		View latch = keyboard.findViewById(ViewIds.modeToggleOne);
		// At most three clicks, since the starting mode may be any of the three; the click that
		// shows the pedal ends the loop.
		for (int click = 0; click < 3 && pedal.getVisibility() != View.VISIBLE; click++) {
			mode.performClick();
			idle(50);
		}
		assertEquals(View.VISIBLE, pedal.getVisibility());
		press(pedal);
		assertEquals("held down, the sustain button sustains", 100, voice(0).part.getParameter(61));
		release(pedal);
		assertEquals(0, voice(0).part.getParameter(61));

		mode.performClick();
		idle(50);
		assertEquals(View.GONE, pedal.getVisibility());
		assertEquals(View.VISIBLE, latch.getVisibility());
		// The chosen mode is stored under sustainPedalMode in the default shared preferences, and
		// the latch mode stores 1.
		assertEquals(1, android.preference.PreferenceManager.getDefaultSharedPreferences(main).getInt("sustainPedalMode", -1));
		latch.performClick();
		assertEquals("the latch stays on once let go", 100, voice(0).part.getParameter(61));
		latch.performClick();
		assertEquals(0, voice(0).part.getParameter(61));

		mode.performClick();
		idle(50);
		assertEquals(View.GONE, latch.getVisibility());
		assertEquals("the third mode leaves the sustain to the third wheel", View.VISIBLE,
				keyboard.findViewById(ViewIds.thirdWheelValue).getVisibility());
	}

	@Test
	public void theKeyboardsOctaveButtonsMoveItsKeysByAnOctave() throws Exception {
		BaseScreen page = open(ViewIds.screen10Button);
		View key = view(page, ViewIds.pianoKey0);
		TextView octave = (TextView) view(page, ViewIds.keyboardOctaveLabel);
		int track = engine.currentVoice;
		press(key);
		// A velocity of 127 at note 60 for the current track means the key is down.
		assertEquals("the lowest key is the C of octave 4", 127, engine.keysDown[track][60]);
		release(key);
		assertEquals(0, engine.keysDown[track][60]);

		view(page, ViewIds.keyboardDownButton).performClick(); // the keyboard's upButton
		idle(50);
		assertEquals("5", octave.getText().toString());
		press(key);
		// One octave down on the label from 4 to 5 must move the same key 12 notes up, from 60 to
		// 72; two more clicks show 3 and note 48, 24 below 72.
		assertEquals(127, engine.keysDown[track][72]);
		release(key);

		view(page, ViewIds.keyboardUpButton).performClick();
		view(page, ViewIds.keyboardUpButton).performClick();
		idle(50);
		assertEquals("3", octave.getText().toString());
		press(key);
		assertEquals(127, engine.keysDown[track][48]);
		release(key);
		assertEquals(0, engine.keysDown[track][48]);
	}

	@Test
	public void theBarButtonsAndTheStepsSliderSetBarsAndStepsPerBarAndTheLabelsShowThem() throws Exception {
		BaseScreen page = open(ViewIds.screen3Button);
		view(page, ViewIds.gT).performClick();
		view(page, ViewIds.gT).performClick();
		idle(100);
		assertEquals(3, engine.getPatternLength());
		assertEquals("3", ((TextView) view(page, ViewIds.zz)).getText().toString());

		// A drag of vm from top to bottom must give one step a bar and leave the bars as they
		// were.
		drag(view(page, ViewIds.vm), 1f, 0f);
		idle(100);
		assertEquals("one step a bar", 1, engine.getStepCount());
		assertEquals("the slider leaves the bars", 3, engine.getPatternLength());
		// The label shows the step count with two digits.
		assertEquals("01", ((TextView) view(page, ViewIds.zm)).getText().toString());
		view(page, ViewIds.gS).performClick();
		idle(100);
		assertEquals("2", ((TextView) view(page, ViewIds.zz)).getText().toString());
	}

	@Test
	public void aTrackSetToMidiOnlyInTheTrackEditorPlaysItsKeysOverMidiAlone() throws Exception {
		// The test body runs inside the callback, which hands it the device the first track is
		// routed to.
		Received.onFirstTrackRouted(engine, device -> {
			BaseScreen page = open(ViewIds.screen10Button);
			editorTab(page, ViewIds.trackLabel1, 0).findViewById(ViewIds.midiToggle).performClick();
			idle(100);
			ok(latestDialog()); // pure MIDI, confirmed
			idle(100);
			assertTrue(voice(0).midiMode);

			View key = view(page, ViewIds.pianoKey0);
			press(key);
			// A peak of 0 over 500 ms means no sample was rendered above silence.
			int peak = StartApp.listen(0, 500).peak();
			release(key);
			assertEquals("the synth stays silent", 0, peak);
			// The device must have received exactly the note-on for key 60 at velocity 127.
			assertEquals("noteOn 0/2 60 127", device.await(1).get(0));
		});
	}

	@Test
	public void theToggleButtonOfThePolyGridStripSwitchesTheTracksActiveStateOnAndOff() throws Exception {
		BaseScreen page = open(ViewIds.screen11Button);
		View toggle = view(page, ViewIds.ec);
		assertTrue(toggle.isShown());
		// The state is read from the current track's voice each time, so the test holds whatever
		// state the track started in.
		boolean before = voice(engine.currentVoice).active;
		toggle.performClick();
		assertEquals("a click switches it", !before, voice(engine.currentVoice).active);
		toggle.performClick();
		assertEquals("a second click switches it back", before, voice(engine.currentVoice).active);
	}
}
