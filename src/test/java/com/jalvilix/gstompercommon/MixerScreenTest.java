/*
 * Robolectric tests that work the mixer, send-effect and master screens the way a user does and
 * then check two things: the model values the engine holds and the audio the app renders. Each
 * test launches a fresh app in setUp and quits it in tearDown. play() writes notes into a synth
 * track and starts the loop. open() switches screens through the select-view dialog and lays out
 * the window so that drag() can turn height fractions into touch positions. listen() renders sound
 * through StartApp and stores each channel's peak in fields that later assertions read. Dialogs
 * are fetched with ShadowDialog.getLatestDialog, so every click that opens one is followed by an
 * idle before it is read.
 */
package com.jalvilix.gstompercommon;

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
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.filter2.LowPassFilter12;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.ModulationPanel;

import com.jalvilix.vabeast.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/**
 * The mixer, effects and master screens as a user works them: the app is launched as StartApp
 * does, a screen is chosen from the select-view dialog, and the strips are touched; the output the
 * audio thread writes shows what changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {StartApp.PacedAudioTrack.class,
		StartApp.DeviceTabHost.class, StartApp.DeviceTabSpec.class})
public class MixerScreenTest {

	private GstomperBaseActivity main;
	// The audio session's panel, cast to ModulationPanel. Tests read patterns, voices and effect
	// hosts from it to check what the UI changed.
	private ModulationPanel engine;
	/** The channels' peaks of the last measure. */
	private int peakLeft;
	private int peakRight;

	private static void idle(long ms) throws Exception {
		StartApp.idle(ms);
	}

	@Before
	public void setUp() throws Exception {
		// The cast fails the test if launch reaches an activity of another type. A null result
		// reaches the assert below and fails it with that message.
		main = (GstomperBaseActivity) StartApp.launch(20000L);
		assertNotNull("the app reached no main screen", main);
		engine = (ModulationPanel) AudioSession.panel;
	}

	@After
	public void tearDown() throws Exception {
		// Quitting after every test means each setUp starts from its own launch, with no screen or
		// pattern left over from an earlier test.
		StartApp.quit();
	}

	/** Short notes on every other step of a synth track, looped. */
	private NoteGridPart play(int track) {
		NoteGridPart voice = engine.getCurrentPattern().voices[track];
		// Puts one note on steps 0, 2, … 14 of bar 0, eight notes in all. startLoop(true) then
		// starts playback directly, so the track sounds without going through the transport
		// buttons.
		for (int step = 0; step < 16; step += 2) voice.cells[0][step].add((short) 1, (byte) 60, (byte) 100);
		engine.startLoop(true);
		return voice;
	}

	/**
	 * The sound of the next 800 ms rendered once the notes settled (400 ms of sound passed over);
	 * keeps each channel's peak.
	 */
	private StartApp.Sound listen() throws Exception {
		// The first 400 ms are skipped so that notes and parameter changes can settle before
		// measuring. Both channel peaks are stored on every call, which lets callers of peak() and
		// level() also check the channels one by one.
		StartApp.Sound sound = StartApp.listen(400, 800);
		peakLeft = sound.peak(0);
		peakRight = sound.peak(1);
		return sound;
	}

	/** Louder channel's peak of what the audio thread writes over a while, after the notes settled. */
	private int peak() throws Exception {
		return listen().peak();
	}

	/** Root mean square of what the audio thread writes over a while, after the notes settled. */
	private double level() throws Exception {
		return listen().rms();
	}

	/** Opens a screen through the select-view dialog, as the menu bar's button does. */
	private View open(int screenButton) throws Exception {
		main.navigablePage.page.rootView.findViewById(ViewIds.selectViewButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(screenButton).performClick();
		idle(300);
		// Measuring and laying out the decor gives the new screen's views real sizes and
		// positions. drag() depends on them for its touch coordinates and its scroll offset.
		layout(main.getWindow().getDecorView());
		return main.navigablePage.page.rootView;
	}

	private static void layout(View root) {
		// EXACTLY specs at 1280×800 match the w1280dp-h800dp qualifier at mdpi, where one dp is
		// one pixel.
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 800);
	}

	/** Scrolls the screen to the view, then drags over it from one height fraction to another. */
	private void drag(View view, float from, float to) throws Exception {
		View screen = main.navigablePage.page.rootView;
		// Only views in the activity's window are scrolled. Views inside a dialog have a different
		// root and stay where the caller laid them out.
		if (view.getRootView() == screen.getRootView()) {
			int[] at = new int[2], top = new int[2];
			view.getLocationOnScreen(at);
			screen.getLocationOnScreen(top);
			// Scrolling by the gap between the view's top and the screen's top brings the view to
			// the top of the screen. The layout that follows updates the positions after the
			// scroll.
			screen.scrollBy(0, at[1] - top[1]);
			layout(main.getWindow().getDecorView());
		}
		// The events go straight to the view, so the coordinates are local to it: fraction 0 is
		// the top and 1 is the bottom. For a height of 200, dragging from 0.5 to 1 touches down at
		// y 100, moves to 150 and lifts at 200. A view with zero height would receive every event
		// at y 0.
		float x = view.getWidth() / 2f, h = view.getHeight();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from * h, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, (from + to) / 2 * h, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, to * h, 0));
	}

	/** Opens the effect picker with the button and chooses an effect of its filter tab. */
	private static void pickFilter(View effectButton, int effect) throws Exception {
		effectButton.performClick();
		idle(100);
		Dialog picker = ShadowDialog.getLatestDialog();
		TabHost tabs = (TabHost) picker.findViewById(android.R.id.tabhost);
		// Tab index 4 is taken to be the filter tab. The assert at the end confirms that choosing
		// an effect also closes the picker.
		tabs.getTabWidget().getChildTabViewAt(4).performClick();
		picker.findViewById(effect).performClick();
		idle(100);
		assertFalse("the picker closes on a choice", picker.isShowing());
	}

	@Test
	public void aChannelFaderSetsTheTrackLevelAndPan() throws Exception {
		NoteGridPart voice = play(0);
		View strip = open(ViewIds.screen6Button).findViewById(ViewIds.channelStrip1);
		VerticalSeekBar fader = (VerticalSeekBar) strip.findViewById(ViewIds.stripSlider);
		// This level is taken at the fader's starting position and is the baseline for the
		// full-level check. The level() call also refreshes peakLeft, which the next line reads.
		double start = level();
		assertTrue("the track sounds", peakLeft > 1000);

		// On this vertical bar the bottom reads 0. The track's parameter 1 follows the fader, and
		// at 0 the rendered peak is exactly zero.
		drag(fader, 0.5f, 1f);
		assertEquals(0, fader.getProgress());
		assertEquals(0, voice.part.getParameter(1));
		assertEquals("fader down is silent", 0, peak());
		drag(fader, 1f, 0f);
		assertEquals(100, voice.part.getParameter(1));
		assertTrue("full level is louder than the start level", level() > start * 1.2);

		// the pan button turns the faders to pan; fully up sends the track right
		main.navigablePage.page.rootView.findViewById(ViewIds.confirmButton).performClick();
		idle(100);
		// After the pan button is pressed, the same fader widget shows the pan, and it reads 100
		// while centred.
		assertEquals("centred", 100, fader.getProgress());
		drag(fader, 0.5f, 0f);
		assertEquals(100, voice.part.getParameter(2));
		// Called only to refresh peakLeft and peakRight for the per-channel check below.
		peak();
		assertTrue("left silent, right sounding: " + peakLeft + "/" + peakRight, peakLeft < 100 && peakRight > 1000);
	}

	@Test
	public void muteAndSoloDecideWhichTracksSound() throws Exception {
		NoteGridPart voice = play(0);
		View screen = open(ViewIds.screen6Button);
		View strip1 = screen.findViewById(ViewIds.channelStrip1);
		View strip2 = screen.findViewById(ViewIds.channelStrip2);
		CompoundButton mute1 = (CompoundButton) strip1.findViewById(ViewIds.stripMuteToggle);
		CompoundButton solo2 = (CompoundButton) strip2.findViewById(ViewIds.stripSoloToggle);

		mute1.performClick();
		idle(100);
		// The click sets the voice's muted flag and checks the toggle. The peak of zero shows that
		// the flag reaches the rendered sound.
		assertTrue(voice.muted);
		assertTrue("the button shows the mute", mute1.isChecked());
		assertEquals("muted", 0, peak());
		mute1.performClick();
		assertTrue("unmuted", peak() > 1000);

		// solo on another track silences this one until it is released
		solo2.performClick();
		idle(100);
		assertTrue(solo2.isChecked());
		// Track 0 is the only track with notes. Soloing strip 2 marks voice 1 active and leaves
		// track 0 silent.
		assertTrue(engine.getCurrentPattern().voices[1].active);
		assertEquals("another track soloed", 0, peak());
		solo2.performClick();
		idle(100);
		assertFalse(solo2.isChecked());
		assertTrue("solo released", peak() > 1000);
	}

	@Test
	public void soloOnTwoTracksHoldsUntilBothAreReleased() throws Exception {
		play(0);
		View screen = open(ViewIds.screen6Button);
		View solo1 = screen.findViewById(ViewIds.channelStrip1).findViewById(ViewIds.stripSoloToggle);
		View solo2 = screen.findViewById(ViewIds.channelStrip2).findViewById(ViewIds.stripSoloToggle);
		solo1.performClick();
		solo2.performClick();
		// Sound here shows that track 0's solo counts. After the next click releases it, track 2's
		// solo still keeps track 0 silent until that solo is released too.
		assertTrue("a soloed track sounds", peak() > 1000);
		solo1.performClick();
		assertEquals("still a solo on track 2", 0, peak());
		solo2.performClick();
		assertTrue("no solo left", peak() > 1000);
	}

	@Test
	public void anInsertEffectPickedForAChannelActsOnItsSound() throws Exception {
		NoteGridPart voice = play(0);
		open(ViewIds.screen6Button).findViewById(ViewIds.channelStrip1).findViewById(ViewIds.stripSecondFxButton).performClick();
		idle(100);
		Dialog panel = ShadowDialog.getLatestDialog();
		assertTrue(panel.isShowing());
		// Without this layout the dialog's sliders have zero height, and drag() would send every
		// touch at y 0.
		layout(panel.getWindow().getDecorView());
		View section = panel.findViewById(ViewIds.firstInsertSection);
		pickFilter(section.findViewById(ViewIds.sectionEffectButton), ViewIds.lpFilter12Button);
		// The insert effect is set on the first voice's effect host of the played part, not on the
		// pattern's send modulators.
		EfxProvider insert = voice.voices[0].efxHost;
		assertTrue(insert.getCurrentProcessor() instanceof LowPassFilter12);

		VerticalSeekBar cutoff = (VerticalSeekBar) section.findViewById(ViewIds.sectionLeftSlider);
		drag(cutoff, 0.5f, 1f);
		assertEquals(0, insert.getDynamicParam(0));
		double closed = level();
		drag(cutoff, 1f, 0f);
		assertEquals(100, insert.getDynamicParam(0));
		double open = level();
		// A factor of 3 between the closed and the open filter leaves room for the rendered level
		// to vary.
		assertTrue("the filter opens up: " + closed + " -> " + open, open > 3 * closed);
	}

	@Test
	public void aSendEffectActsOnTheTracksRoutedToIt() throws Exception {
		NoteGridPart voice = play(0);
		View fx1 = open(ViewIds.screen4Button).findViewById(ViewIds.pU);
		pickFilter(fx1.findViewById(ViewIds.bs), ViewIds.lpFilter12Button);
		EfxProvider send = engine.getCurrentPattern().modulators[0].efxHost;
		assertTrue(send.getCurrentProcessor() instanceof LowPassFilter12);
		drag(fx1.findViewById(ViewIds.uG), 0.5f, 1f);
		assertEquals("cutoff down", 0, send.getDynamicParam(0));
		// The reference level is taken while the track is still unrouted, so the send's closed
		// filter has not yet touched it.
		double direct = level();

		// the strip's route button steps through none, FX 1 to 3 and back to none
		TextView route = (TextView) open(ViewIds.screen6Button).findViewById(ViewIds.channelStrip1).findViewById(ViewIds.stripSlotButton);
		route.performClick();
		idle(100);
		// The route steps through -1 (none), 0, 1 and 2. The first click sets 0, the first FX.
		// Three more clicks go 1, 2, then back to -1.
		assertEquals(0, voice.part.getParameter(3));
		assertEquals(getString(StringIds.routeText2), route.getText().toString());
		assertTrue("routed through the closed filter", level() * 3 < direct);
		for (int i = 0; i < 3; i++) route.performClick();
		idle(100);
		assertEquals(-1, voice.part.getParameter(3));
		assertEquals(getString(StringIds.routeText1), route.getText().toString());
		// The level should recover to more than two thirds of the direct level, which separates it
		// clearly from the routed drop below one third.
		assertTrue("direct again", level() * 3 > direct * 2);
	}

	@Test
	public void aStripsFxOneButtonOpensItsEffectsPanel() throws Exception {
		open(ViewIds.screen6Button).findViewById(ViewIds.channelStrip1).findViewById(ViewIds.stripFirstFxButton).performClick();
		idle(100);
		Dialog panel = ShadowDialog.getLatestDialog();
		assertTrue("the panel opens", panel.isShowing());
		layout(panel.getWindow().getDecorView());
		assertEquals("A: " + getString(StringIds.panelTitleSuffix), ((TextView) panel.findViewById(ViewIds.panelTitle)).getText().toString());
		drag(panel.findViewById(R.id.channel_upper).findViewById(R.id.volume_slider), 1f, 0f);
		idle(100);
		// Dragging this panel's fader to the top sets parameter 42 of the first voice to 100.
		assertEquals("the first fader sets the synth's delay time", 100, engine.getCurrentPattern().voices[0].part.getParameter(42));
	}

	@Test
	public void theMixerResetFromTheMenuAsksThenSetsTheTrackLevelsBack() throws Exception {
		View screen = open(ViewIds.screen6Button);
		engine.getCurrentPattern().layers[0].defaultData[1] = 20;
		// markDirty makes the session count as changed before the reset is requested.
		engine.markDirty();
		screen.findViewById(ViewIds.menuButton).performClick();
		idle(100);
		FilesTest.tabButton(ShadowDialog.getLatestDialog(), "Pattern Set", "Reset Mixer");
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue("it asks, noting the unsaved changes", confirm.isShowing());
		// While the confirmation is open the level is still 20, so the reset only happens once the
		// positive button is pressed.
		assertEquals(20, engine.getCurrentPattern().layers[0].defaultData[1]);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// After confirmation, defaultData[1] of layer 0 is back at 100.
		assertEquals("the track's level is back", 100, engine.getCurrentPattern().layers[0].defaultData[1]);
	}

	/** Opens a menu with the button, closes it, and opens it again: a closed menu doesn't block the next one. */
	private static void opensAgain(View button) throws Exception {
		Dialog first = null;
		for (int i = 0; i < 2; i++) {
			button.performClick();
			idle(100);
			Dialog menu = ShadowDialog.getLatestDialog();
			// On the first pass first is null. On the second pass the check requires a new dialog,
			// not the one dismissed before.
			assertTrue("the menu opens", menu != first && menu.isShowing());
			menu.dismiss();
			idle(50);
			first = menu;
		}
	}

	@Test
	public void theMixersMenusOpenAgainOnceClosed() throws Exception {
		View screen = open(ViewIds.screen6Button);
		opensAgain(screen.findViewById(ViewIds.menuButton));
		View strip = screen.findViewById(ViewIds.channelStrip1);
		strip.findViewById(ViewIds.stripFirstFxButton).performClick();
		idle(100);
		opensAgain(ShadowDialog.getLatestDialog().findViewById(ViewIds.panelHeaderButton));
		ShadowDialog.getLatestDialog().dismiss();
		strip.findViewById(ViewIds.stripSecondFxButton).performClick();
		idle(100);
		opensAgain(ShadowDialog.getLatestDialog().findViewById(ViewIds.panelHeaderButton));
	}

	@Test
	public void eachSendEffectsFirstSliderSetsThatEffect() throws Exception {
		View page = open(ViewIds.screen4Button);
		int[] strips = { ViewIds.pU, ViewIds.pV, ViewIds.pW };
		// These values are read before any send strip is changed, so the loop below can show that
		// the master effects kept them.
		int[] masters = { engine.getCurrentPattern().extraModulators[0].efxHost.getDynamicParam(0),
				engine.getCurrentPattern().extraModulators[1].efxHost.getDynamicParam(0) };
		for (int i = 0; i < strips.length; i++) {
			View fx = page.findViewById(strips[i]);
			pickFilter(fx.findViewById(ViewIds.bs), ViewIds.lpFilter12Button);
			drag(fx.findViewById(ViewIds.uG), 1f, 0f);
			// Strip i drives modulators[i], so each send's cutoff is checked at its own index.
			assertEquals("FX " + (i + 1) + " cutoff", 100, engine.getCurrentPattern().modulators[i].efxHost.getDynamicParam(0));
		}
		for (int i = 0; i < 2; i++) {
			assertEquals("master FX " + (i + 1) + " untouched", masters[i], engine.getCurrentPattern().extraModulators[i].efxHost.getDynamicParam(0));
		}
	}

	/** Taps an entry of the menu that is open, then confirms each dialog that follows it. */
	private static void menuEntry(Dialog menu, int entry, int confirms) throws Exception {
		menu.findViewById(entry).performClick();
		idle(100);
		for (int i = 0; i < confirms; i++) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			ListView list = findList(dialog.getWindow().getDecorView());
			// When the dialog has a list, its first row is chosen before confirming. The row view
			// comes from the adapter because performItemClick needs one.
			if (list != null) list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(100);
		}
	}

	// A depth-first search that returns the first ListView in child order, or null when there is
	// none. It does not search inside a ListView.
	static ListView findList(View view) {
		if (view instanceof ListView) return (ListView) view;
		if (!(view instanceof ViewGroup)) return null;
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = findList(((ViewGroup) view).getChildAt(i));
			if (list != null) return list;
		}
		return null;
	}

	@Test
	public void theMasterMenuDrawsACurveIntoASumEffectAndFillsItsGaps() throws Exception {
		View page = open(ViewIds.screen5Button);
		// the menu names the parameters of both sum effects: each gets an effect first
		pickFilter(page.findViewById(ViewIds.mixerStrip1).findViewById(ViewIds.stripLeftButton), ViewIds.lpFilter12Button);
		pickFilter(page.findViewById(ViewIds.mixerStrip2).findViewById(ViewIds.stripLeftButton), ViewIds.lpFilter12Button);
		page.findViewById(ViewIds.stepMenuButton).performClick();
		idle(100);
		Dialog menu = ShadowDialog.getLatestDialog();
		// These are the bar-0 steps of the first extra modulator, where the curve is written into
		// values[0].
		StepSequence[] steps = engine.getCurrentPattern().extraModulators[0].cells[0];
		// the curve entry: the curve, then SUM FX1's first parameter, then the confirmation
		menuEntry(menu, ViewIds.overlayButton4, 3);
		for (StepSequence step : steps) assertTrue("every step follows the curve", step.values[0] != -128);
		assertFalse("the menu closes", menu.isShowing());

		// Setting every step to -128 and then only steps 0 and 8 leaves gaps for the fill to
		// close.
		for (StepSequence step : steps) step.values[0] = -128;
		steps[0].values[0] = 0;
		steps[8].values[0] = 80;
		page.findViewById(ViewIds.stepMenuButton).performClick();
		idle(100);
		// the effects entry fills the chosen parameter's gaps between set steps
		menuEntry(ShadowDialog.getLatestDialog(), ViewIds.overlayButton5, 2);
		// The fill is linear: step 4 lies halfway between 0 at step 0 and 80 at step 8, giving 0 +
		// (80 − 0) × 4/8 = 40.
		assertEquals(40, steps[4].values[0]);
	}

	@Test
	public void theMasterPanelsMenuSetsAChosenMasterParameterOnEveryStep() throws Exception {
		open(ViewIds.screen5Button).findViewById(ViewIds.trackMuteButton).performClick();
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(ViewIds.masterPanelButton).performClick();
		idle(100);
		// the settings entry of the master menu: its first parameter, then the confirmation
		menuEntry(ShadowDialog.getLatestDialog(), ViewIds.overlayButton6, 2);
		// Every master step's values[2] must now differ from -128, the gap value used in the test
		// above.
		for (StepSequence step : engine.getCurrentPattern().master.cells[0]) assertTrue(step.values[2] != -128);
	}

	@Test
	public void aMasterEffectActsOnTheWholeOutput() throws Exception {
		play(0);
		View master1 = open(ViewIds.screen5Button).findViewById(ViewIds.mixerStrip1);
		pickFilter(master1.findViewById(ViewIds.stripLeftButton), ViewIds.lpFilter12Button);
		EfxProvider master = engine.getCurrentPattern().extraModulators[0].efxHost;
		assertTrue(master.getCurrentProcessor() instanceof LowPassFilter12);
		VerticalSeekBar cutoff = (VerticalSeekBar) master1.findViewById(ViewIds.stripLeftSlider);
		drag(cutoff, 0.5f, 1f);
		double closed = level();
		drag(cutoff, 1f, 0f);
		assertEquals(100, master.getDynamicParam(0));
		// A factor of 3 between the closed and open master filter, the same margin as the insert
		// test.
		assertTrue("the master filter opens up", level() > 3 * closed);
	}

	@Test
	public void stripMetersFollowTheTracksOutput() throws Exception {
		play(0);
		View screen = open(ViewIds.screen6Button);
		VerticalProgressBar meter1 = (VerticalProgressBar) screen.findViewById(ViewIds.channelStrip1).findViewById(ViewIds.stripMeter);
		VerticalProgressBar meter2 = (VerticalProgressBar) screen.findViewById(ViewIds.channelStrip2).findViewById(ViewIds.stripMeter);
		// waitFor polls the lambda. The assert inside fails at once if strip 2's meter ever reads
		// anything while waiting for strip 1 to pass 20.
		StartApp.waitFor("the playing track reads a level", () -> {
			assertEquals("an empty track reads nothing", 0, meter2.getProgress());
			return meter1.getProgress() > 20;
		});
		((CompoundButton) screen.findViewById(ViewIds.channelStrip1).findViewById(ViewIds.stripMuteToggle)).performClick();
		// peak() renders 1.2 s of sound, which gives the muted strip's meter time to fall to zero.
		peak();
		assertEquals("a muted track falls back", 0, meter1.getProgress());
	}

	@Test
	public void stripsPastTheTrackCountStayInert() throws Exception {
		View strip = open(ViewIds.screen6Button).findViewById(ViewIds.channelStrip12);
		VerticalSeekBar fader = (VerticalSeekBar) strip.findViewById(ViewIds.stripSlider);
		// A strip past the track count shows "-" as its tooltip.
		assertEquals("-", ((TextView) strip.findViewById(ViewIds.stripToolTip)).getText().toString());
		// The dialog object from before the click is kept. If the latest dialog is the same object
		// afterwards, the click opened nothing.
		Dialog before = ShadowDialog.getLatestDialog();
		strip.findViewById(ViewIds.stripSecondFxButton).performClick();
		idle(100);
		assertEquals("no insert panel opens", before, ShadowDialog.getLatestDialog());
		drag(fader, 1f, 0f);
		// Even after a full upward drag, the fader of a strip past the track count reads zero.
		assertEquals("the fader is held at zero", 0, fader.getProgress());
	}

	private String getString(int id) {
		return main.getResources().getString(id);
	}
}
