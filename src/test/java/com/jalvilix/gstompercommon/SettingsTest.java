/*
 * Robolectric tests that start the app through StartApp, open the settings dialog from the main
 * screen's menu, and work its tabs, spinners, check boxes and mapping dialogs as a user would.
 * After each step they check what the app did: the audio thread class, the sequencer's tempo and
 * tracks, MIDI mappings and routing, Link state and stored preferences. The helpers share the
 * settings field, which openSettings sets and the dialog helpers read, so a test must open the
 * settings before it uses them. Changes that need a new start are completed with restart, or with
 * quit and launch. Static state that a test changes and that would outlive it is restored in
 * finally blocks.
 */
package com.jalvilix.gstompercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.audio.AaudioAudioThread;
import com.jalvilix.audio.BaseAudioThread;
import com.jalvilix.audio.OpenSlesAudioThread;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.control.MidiControlMapping;
import com.jalvilix.audio.engine.MultiSource;
import com.jalvilix.audio.engine.NoteVoice;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.pool.ObjectPool;
import com.jalvilix.audio.midi.MidiFilter;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.midi.Received;
import com.jalvilix.vabeast.GstomperInit;
import com.jalvilix.vabeast.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicLong;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Collections;

/**
 * The settings dialog as a user reaches it from the main screen's menu, and what its audio, Link
 * and MIDI settings drive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi",
		shadows = {StartApp.DeviceAudioTrack.class, StartApp.DeviceTabHost.class, StartApp.DeviceTabSpec.class})
public class SettingsTest {

	// Set by openSettings from the page of the current main screen. JUnit builds a fresh instance
	// for each test, so it is null until a test opens the settings, and edit reads its list dialog
	// through it.
	private SettingsPanel settings;

	// Hands the app each test launched to StartApp.quit after every test, passing or failing.
	@After
	public void tearDown() throws Exception {
		StartApp.quit();
	}

	// ---- the app as StartApp runs it

	private static Activity launch() throws Exception {
		// The 20000L limit is passed on to StartApp.launch. A null result means the init handed
		// over to no main screen, and the assertion turns that into a clear failure instead of a
		// later NullPointerException.
		Activity main = (Activity) StartApp.launch(20000L);
		assertNotNull("the init handed over to no main screen", main);
		return main;
	}

	// Delegates to StartApp.idle. The helpers call it after a tap, before they read what the tap
	// changed.
	private static void idle(long ms) throws Exception {
		StartApp.idle(ms);
	}

	/** Opens the menu with the main screen's menu button and picks its Settings entry. */
	private TabHost openSettings(Activity main) throws Exception {
		// The menu opens as a dialog, and FilesTest.tabButton picks the Settings entry under Help
		// in that dialog.
		main.findViewById(ViewIds.menuButton).performClick();
		idle(100);
		FilesTest.tabButton(ShadowDialog.getLatestDialog(), "Help", "Settings");
		// The panel is reached through the main screen's page, cast to PolyGridScreen. If another
		// kind of page is showing, the cast throws ClassCastException.
		settings = ((PolyGridScreen) ((GstomperBaseActivity) main).navigablePage.page).displayHelper;
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Both conditions are needed: the latest dialog must be showing, and it must be the
		// panel's own dialog, not the menu that opened it.
		assertTrue("the settings show", dialog.isShowing() && dialog == settings.dialog);
		return (TabHost) settings.settingsView;
	}

	/** Switches to a page as a user does, with a tap on its tab; returns the page. */
	private static ViewGroup showTab(TabHost tabs, String name) throws Exception {
		// Clicks tabs from the first one until the named tag is current. The condition is checked
		// before each click, so a tab that is already current is never clicked. If no tab has the
		// name, every tab gets clicked and the assertion below fails.
		for (int i = 0; i < tabs.getTabWidget().getTabCount() && !name.equals(tabs.getCurrentTabTag()); i++) {
			tabs.getTabWidget().getChildTabViewAt(i).performClick();
		}
		assertEquals(name, tabs.getCurrentTabTag());
		idle(50);
		// The current view wraps each page in one more group, so the page is that group's first
		// child.
		return (ViewGroup) ((ViewGroup) tabs.getCurrentView()).getChildAt(0);
	}

	// Walks only the direct children of the page, in layout order, with index 0 as the first
	// match. A row whose second child is a Spinner counts as that spinner, so find(page,
	// Spinner.class, 2) is the third spinner whether it stands alone or beside a label. With
	// View.class every child matches, so the index is a plain child position.
	private static <T extends View> T find(ViewGroup page, Class<T> type, int index) {
		int n = 0;
		for (int i = 0; i < page.getChildCount(); i++) {
			View child = page.getChildAt(i);
			// a choice stands in a row beside its label
			if (child instanceof LinearLayout && ((ViewGroup) child).getChildAt(1) instanceof Spinner) child = ((ViewGroup) child).getChildAt(1);
			// n++ == index compares before it increments: with index 1, the first match sees 0 and
			// the second sees 1 and is returned.
			if (type.isInstance(child) && n++ == index) return type.cast(child);
		}
		// Reached when fewer than index + 1 children match.
		throw new AssertionError("no " + type.getSimpleName() + " " + index);
	}

	// Depth-first search in child order that returns the first TextView whose text equals the
	// string exactly. Buttons and check boxes are TextViews too, which is how the tests find "OK",
	// "+" or a check box by its label. It returns null when nothing matches, and a caller that
	// clicks the result then throws NullPointerException.
	private static View findText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.equals(String.valueOf(((TextView) child).getText()))) return child;
			if (child instanceof ViewGroup) {
				View found = findText((ViewGroup) child, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static StepSequencer sequencer() {
		// The cast assumes the running panel is a StepSequencer. The tests also cast this same
		// field to ModulationPanel to feed it MIDI.
		return (StepSequencer) AudioSession.panel;
	}

	/**
	 * The peak that the output meter of the mix shows while the audio thread renders the next
	 * {@code ms} of sound, on whichever output it plays: the meter is read after each block, on its
	 * way to the sequencer's clock, however long the machine takes.
	 */
	private static float peakOver(long ms) throws Exception {
		// The current clock is kept so the finally block can put it back. The hook also forwards
		// every block to it, so the sequencer keeps time while the meter is read.
		StepSequencer clock = sequencer();
		AtomicLong rendered = new AtomicLong();
		// A one-element array, because a lambda cannot assign a local variable. The frame count is
		// atomic because the audio thread adds to it while this method polls it.
		float[] peak = {0f};
		AudioSession.audioConfig.setClock(frames -> {
			// Keeps the highest left level of the main output seen after any block.
			peak[0] = Math.max(peak[0], ((MultiSource) AudioSession.model).outputMain.levelLeft);
			rendered.addAndGet(frames);
			clock.advance(frames);
		});
		try {
			// Turns time into frames at the input rate: 1000 ms at 48000 Hz is 48000 frames.
			long frames = ms * AudioSession.audioConfig.getInputRate() / 1000;
			// Polls every 5 ms until that many frames have been rendered. The deadline of 60 s
			// plus twenty times the span (80 s for 1000 ms) only stops a wait on an audio thread
			// that never renders.
			for (long end = System.currentTimeMillis() + 60000 + 20 * ms; rendered.get() < frames; Thread.sleep(5)) {
				assertTrue("the audio thread renders", System.currentTimeMillis() < end);
			}
			return peak[0];
		} finally {
			// Put back even when the wait fails, so the test hook never stays the sequencer's
			// clock.
			AudioSession.audioConfig.setClock(clock);
		}
	}

	/** Picks an entry of a spinner by its text. */
	private static void choose(Spinner spinner, String entry) throws Exception {
		// The loop does not stop at the first match, so if several entries share the text, the
		// last one is chosen.
		int position = -1;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (entry.equals(spinner.getItemAtPosition(i))) position = i;
		}
		// A missing entry fails here by name instead of selecting position -1.
		assertTrue("no entry " + entry, position >= 0);
		spinner.setSelection(position);
		idle(50);
	}

	/** The main screen finished for a restart: it goes, the init starts the app again. */
	private static Activity restart() throws Exception {
		// StartApp keeps the main screen's controller in a private static field. Reflection
		// reaches it so the finishing screen can be driven through pause, stop and destroy.
		Field field = StartApp.class.getDeclaredField("mainScreen");
		field.setAccessible(true);
		((ActivityController<?>) field.get(null)).pause().stop().destroy();
		// Clears the field so no controller of the destroyed screen is left in it for the launch
		// below.
		field.set(null, null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent started as the screen finished must name GstomperInit. launch then follows
		// that init to the new main screen.
		assertEquals("the app starts again from its init", GstomperInit.class.getName(), next.getComponent().getClassName());
		return launch();
	}

	/** The list of the actions in a mapping dialog. */
	private static ListView actionList(Dialog list) {
		// Finds the Clear all text and takes the second child of its grandparent as the list. This
		// relies on the list standing directly after the group that holds that text.
		return (ListView) ((ViewGroup) findText((ViewGroup) list.getWindow().getDecorView(), "Clear all").getParent().getParent()).getChildAt(1);
	}

	/** Taps an action in the list: its editor opens. */
	private AlertDialog edit(ListView actions, String action) throws Exception {
		// Clicks every row whose item equals the action name. The editor that opens is read from
		// settings.listDialog, so openSettings must have run earlier in the test.
		for (int i = 0; i < actions.getAdapter().getCount(); i++) {
			if (action.equals(actions.getAdapter().getItem(i))) shadowOf(actions).performItemClick(i);
		}
		idle(50);
		return (AlertDialog) settings.listDialog;
	}

	/** Picks a key or controller in the editor (null: Off) and confirms it. */
	private static void map(AlertDialog edit, String key) throws Exception {
		// A null key taps Off. Otherwise the first spinner found depth-first in the editor is set
		// by its text, such as "Note 36" or "CC 74".
		ViewGroup decor = (ViewGroup) edit.getWindow().getDecorView();
		if (key == null) {
			findText(decor, "Off").performClick();
		} else {
			choose((Spinner) findType(decor, Spinner.class), key);
		}
		idle(50);
		// OK is tapped only after the idle, so the choice is in place when it is confirmed.
		findText(decor, "OK").performClick();
		idle(50);
	}

	// Works like findText but matches by class, depth-first. A subclass instance also matches, and
	// null means nothing matched.
	private static View findType(ViewGroup group, Class<?> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) return child;
			if (child instanceof ViewGroup) {
				View found = findType((ViewGroup) child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Waits until the condition holds, or fails after ten seconds. */
	private static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Idles 50 ms between checks, so work the app posts in the meantime can make the condition
		// true. The ten-second deadline is checked only while the condition is still false.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); idle(50)) {
			assertTrue(what, System.currentTimeMillis() < end);
		}
	}

	/** The notes that the voices of a synth track hold, read with an iterator of the test's own. */
	private static String heldNotes(int track) throws Exception {
		// The voices sit in the private voicePool of the track's part. Its private inUse
		// collection is iterated through its own private newIterator method, all reached by
		// reflection.
		Field pool = AudioSourceVoice.class.getDeclaredField("voicePool");
		pool.setAccessible(true);
		Field inUse = ObjectPool.class.getDeclaredField("inUse");
		inUse.setAccessible(true);
		Object voices = inUse.get(pool.get(sequencer().currentHarmony.voices[track].part));
		Method newIterator = voices.getClass().getDeclaredMethod("newIterator");
		newIterator.setAccessible(true);
		StringBuilder held = new StringBuilder();
		// Only triggered voices count. Each note is added with a leading space and the result is
		// trimmed, so held notes 60 and 67 give "60 67", and no held notes give an empty string.
		for (Iterator<?> it = (Iterator<?>) newIterator.invoke(voices); it.hasNext(); ) {
			NoteVoice voice = (NoteVoice) it.next();
			if (voice.triggered) held.append(' ').append(voice.note);
		}
		return held.toString().trim();
	}

	// ---- jobs

	@Test
	public void settingsOpenFromTheMenuAndEachTabShowsItsPage() throws Exception {
		Activity main = launch();
		TabHost tabs = openSettings(main);
		// Every tab is visited in turn, and its page must have at least one child.
		for (String name : new String[] {"Audio", "Counts", "Mappings", "Sequencer", "Synth", "Design", "MIDI", "Info"}) {
			ViewGroup page = showTab(tabs, name);
			assertTrue(name + " has its settings", page.getChildCount() > 0);
		}
		// The first spinner on the Audio page is the audio system. The app starts on AudioTrack
		// here, which is why the restart test ends on that system.
		Spinner system = find(showTab(tabs, "Audio"), Spinner.class, 0);
		assertEquals("the running audio system is shown", "AudioTrack", system.getSelectedItem());
		showTab(tabs, "MIDI");
		// The MIDI tab is shown last before the dismiss. Nothing changed, so the main screen keeps
		// running, and reopening must land on MIDI again.
		settings.dialog.dismiss();
		idle(100);
		assertFalse("nothing to restart", main.isFinishing());
		assertEquals("the page chosen last opens again", "MIDI", openSettings(main).getCurrentTabTag());
	}

	@Test
	public void inPortraitModeAPanelsNextButtonShowsTheNextScreen() throws Exception {
		// Written before launch so the start reads it and splits the screen into panels.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isPortraitMode", true).commit();
		GstomperBaseActivity main = (GstomperBaseActivity) launch();
		BaseScreen top = main.panelSwitcher.topPanel;
		assertNotNull("the screen is split", top);
		// The play button of the top panel is used as its next button. The check compares only
		// layout ids, so any other panel on top passes.
		top.rootView.findViewById(ViewIds.playButton).performClick();
		idle(300);
		assertTrue("the top panel moved on: " + main.panelSwitcher.topPanel.layoutId, main.panelSwitcher.topPanel.layoutId != top.layoutId);
	}

	@Test
	public void theContactMailNamesTheDeviceAndItsAudioSettings() throws Exception {
		Activity main = launch();
		main.findViewById(ViewIds.menuButton).performClick();
		idle(100);
		FilesTest.tabButton(ShadowDialog.getLatestDialog(), "Help", "Contact");
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The Contact entry starts a mail. Its data URI is decoded so that both fragments checked
		// below can be found in plain text.
		String subject = android.net.Uri.decode(mail.getData().toString());
		assertTrue(subject, subject.contains("Hz, or: 48000Hz") && subject.contains(", as: AT"));
	}

	@Test
	public void inviteFriendsOnTheShareTabSendsAnInvite() throws Exception {
		Activity main = launch();
		main.findViewById(ViewIds.menuButton).performClick();
		idle(100);
		FilesTest.tabButton(ShadowDialog.getLatestDialog(), "Share", "Invite Friends");
		// Invite Friends starts a chooser. The send intent wrapped in its EXTRA_INTENT must be
		// ACTION_SEND, and its text must hold the checked fragment.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("an invite goes out", chooser);
		Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, invite.getAction());
		assertTrue("the invite names the share menu as its source", invite.getStringExtra(Intent.EXTRA_TEXT).contains("shrmnu"));
	}

	@Test
	public void theAudioRestartsOnTheChosenSystemAndSoundStillFlows() throws Exception {
		Activity main = launch();
		// Each row pairs the spinner text with the audio thread class that the restart must build.
		Object[][] systems = {{"OpenSL ES", OpenSlesAudioThread.class}, {"AAudio", AaudioAudioThread.class}, {"AudioTrack", BaseAudioThread.class}};
		for (Object[] choice : systems) {
			TabHost tabs = openSettings(main);
			choose(find(showTab(tabs, "Audio"), Spinner.class, 0), (String) choice[0]);
			settings.dialog.dismiss();
			idle(100);
			// Changing the system makes the dismiss finish the main screen, and restart then
			// completes the new start.
			assertTrue("the main screen closes for the restart", main.isFinishing());
			main = restart();
			assertEquals(choice[1], AudioSession.audioConfig.getClass());
			// a note a bar long on the first synth track sounds whenever the pattern plays
			sequencer().getCurrentPattern().voices[0].cells[0][0].add((short) 16, (byte) 60, (byte) 100);
			// With the loop playing, the left level of the main output must pass 0.01 within 1000
			// ms of rendered frames, on each system in turn.
			sequencer().startLoop(true);
			assertTrue(choice[0] + ": sound flows", peakOver(1000) > 0.01f);
		}
	}

	@Test
	public void theLinkSettingSwitchesTheSessionOnAndOff() throws Exception {
		Activity main = launch();
		// A tempo of 97 is set and playback started before Link is switched on, so the test can
		// check that the session takes over that tempo.
		sequencer().setTempoInternal(97f, false, false);
		sequencer().startPlayback(true);
		idle(300);
		ViewGroup midi = showTab(openSettings(main), "MIDI");
		CheckBox link = find(midi, CheckBox.class, 0);
		assertFalse(link.isChecked());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);

		// The click alone switches the engine on and stores ablLinkEnabled, with no idle before
		// the checks.
		link.performClick();
		assertTrue(AblLinkManager.isEngineEnabled());
		assertTrue(prefs.getBoolean("ablLinkEnabled", false));
		assertEquals("the session takes the app's tempo", 97f, AblLinkManager.getTempo(), 0.01f);
		// the audio ticks the session, which reports its peers
		StartApp.waitFor("the peers of the session are shown", () -> "Link (0)".equals(link.getText().toString()));

		// A second click switches the engine off, stores false, and drops the peer count from the
		// label.
		link.performClick();
		assertFalse(AblLinkManager.isEngineEnabled());
		assertFalse(prefs.getBoolean("ablLinkEnabled", true));
		assertEquals("Link", link.getText().toString());
	}

	@Test
	public void theMidiClockSetToReceiveTakesTheTempoFromTheClockThatComesIn() throws Exception {
		Activity main = launch();
		// trackMode is static and outlives the test, so it is saved here and restored in finally.
		byte mode = StepSequencer.trackMode;
		try {
			choose(find(showTab(openSettings(main), "MIDI"), Spinner.class, 0), "Receive");
			sequencer().setTempoInternal(60f, false, false);
			long first = 0, last = 0;
			// Sends 49 pulses about 20 ms apart, which gives 48 intervals. The real send times are
			// recorded because sleep can overrun.
			for (int pulse = 0; pulse <= 48; pulse++, Thread.sleep(20)) {
				last = System.nanoTime();
				if (pulse == 0) first = last;
				((ModulationPanel) AudioSession.panel).onSystemRealtime(null, 0, 0xF8); // a clock pulse comes in
			}
			// At 24 pulses a beat, a mean gap of g ns gives 60e9 / (g * 24) BPM. A 20 ms gap gives
			// 60e9 / 480e6 = 125 BPM. The 2% tolerance covers timing jitter.
			double tempo = 60e9 / ((last - first) / 48.0 * 24); // 24 pulses a beat
			assertEquals(tempo, sequencer().getTempo(), tempo * 0.02);
		} finally {
			StepSequencer.trackMode = mode;
		}
	}

	@Test
	public void theMidiClockSetToSendSendsTheClockWhilePlaying() throws Exception {
		Activity main = launch();
		byte mode = StepSequencer.trackMode;
		// defaultKey is static and outlives the test, so it is saved and restored with trackMode.
		int port = MidiFilter.defaultKey;
		try {
			// The device collects what the panel sends. now() reads what has come so far, and
			// await(24) is waited on before the first 24 entries are compared.
			Received device = new Received();
			((ModulationPanel) AudioSession.panel).addMidiReceiver(device); // a MIDI device attached
			ViewGroup midi = showTab(openSettings(main), "MIDI");
			choose(find(midi, Spinner.class, 2), "All ports"); // the MIDI output
			choose(find(midi, Spinner.class, 0), "Send");
			assertTrue("nothing is sent while stopped", device.now().isEmpty());
			sequencer().startPlayback(true);
			// The first 24 messages after playback starts must all be the realtime 0xF8 entry: one
			// beat of clock.
			assertEquals("the clock, 24 ticks a beat", Collections.nCopies(24, "realtime -1 f8"), device.await(24).subList(0, 24));
		} finally {
			StepSequencer.trackMode = mode;
			MidiFilter.defaultKey = port;
		}
	}

	@Test
	public void theMappingListsOpenAndAKeyIsLearned() throws Exception {
		Activity main = launch();
		ViewGroup mappings = showTab(openSettings(main), "Mappings");
		// Mapping entries are tapped by child position. Entry 1, the key mapping, is opened last
		// and left open, because the learn steps below use its action list.
		for (int type : new int[] {0, 2, 3, 1}) { // the key mapping stays open
			find(mappings, View.class, type).performClick();
			idle(50);
			assertTrue("mapping " + type + " lists its actions", actionList(settings.pendingDialog).getAdapter().getCount() > 0);
			if (type != 1) settings.pendingDialog.dismiss();
		}
		AlertDialog edit = edit(actionList(settings.pendingDialog), "Reset harmony");
		ViewGroup decor = (ViewGroup) edit.getWindow().getDecorView();
		// Learn makes the editor take the next note that comes in as the key.
		findText(decor, "Learn").performClick();
		((ModulationPanel) AudioSession.panel).onNoteOn(null, 0, 0, 70, 100); // note 70 comes in
		idle(50);
		findText(decor, "OK").performClick();
		idle(50);
		// After the learn, getNote(70) returns 84, the same value mapping Reset harmony gives in
		// the test below. The stored string must contain it between bars.
		assertEquals("key 70 resets the harmony", 84, ChannelDefaults.globalKeyMappings.getNote(70));
		assertTrue("and is stored", PreferenceManager.getDefaultSharedPreferences(main).getString("globalMidiKeyMappings", "").contains("|84|"));
	}

	@Test
	public void theFormerHigherLatencyFlagStaysTheLatencyLevelOnTheNextStart() throws Exception {
		// 1 - flag flips a 0/1 flag, so the stored preference asks for the level the device would
		// not pick itself. With a flag of 0, the test stores true and expects latencyMode 1.
		int migrated = 1 - DeviceCapabilities.getSmallBufferFlag(); // not the device's default
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("useHigherAudioLatency", migrated == 1).commit();
		launch();
		// A second start checks that the migrated level is kept after the old flag has been read
		// once.
		StartApp.quit();
		launch();
		assertEquals("the migrated level is kept", migrated, BaseAudioThread.latencyMode);
	}

	@Test
	public void aSystemThatDoesNotOpenFallsBackAndTheLatencySettingsAreKept() throws Exception {
		Activity main = launch();
		ViewGroup audio = showTab(openSettings(main), "Audio");
		// the dynamic latency output needs the device's burst size, which this device does not report
		choose(find(audio, Spinner.class, 0), "AudioTrack (dynamic latency)");
		// The second spinner is the latency level, and High must come back as latencyMode 1.
		choose(find(audio, Spinner.class, 1), "High");
		findText(audio, "+").performClick(); // the display latency compensation, 1 ms up
		settings.dialog.dismiss();
		idle(100);
		main = restart();
		assertEquals("the init fell back to AudioTrack", BaseAudioThread.class, AudioSession.audioConfig.getClass());
		assertEquals("with the latency level chosen", 1, BaseAudioThread.latencyMode);
		assertEquals("and the compensation kept", 1, StepSequencer.getGlobalTime());
		// The stored system is rewritten as 1. The Audio tab then shows AudioTrack, so the next
		// dismiss sees no change to restart for.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("audioSystem", -1));
		audio = showTab(openSettings(main), "Audio");
		assertEquals("AudioTrack", find(audio, Spinner.class, 0).getSelectedItem());
		assertEquals("High", find(audio, Spinner.class, 1).getSelectedItem());
		settings.dialog.dismiss();
		idle(100);
		assertFalse("the fallback is not restarted again", main.isFinishing());
	}

	@Test
	public void aKeyDrivesOneActionAndTheMappingsResetToTheirDefaults() throws Exception {
		Activity main = launch();
		ViewGroup mappings = showTab(openSettings(main), "Mappings");
		find(mappings, View.class, 1).performClick();
		idle(50);
		Dialog keys = settings.pendingDialog;
		ListView actions = actionList(keys);
		// By default, key 36 drives pad action 0.
		assertEquals("the pads are on the keys from 36 by default", 0, ChannelDefaults.globalKeyMappings.getNote(36));

		// Mapping Note 36 to Reset harmony takes key 36 away from pad 1. A key drives only one
		// action, so the pad's getKey(0) becomes -1.
		map(edit(actions, "Reset harmony"), "Note 36");
		assertEquals(84, ChannelDefaults.globalKeyMappings.getNote(36));
		assertEquals("pad 1 lost its key", -1, ChannelDefaults.globalKeyMappings.getKey(0));
		// Off removes the key again, so getKey(84) finds none.
		map(edit(actions, "Reset harmony"), null);
		assertEquals("Off unmaps it", -1, ChannelDefaults.globalKeyMappings.getKey(84));

		// Reset to defaults asks for confirmation, and the positive button of the latest dialog
		// gives it. Afterwards both the mapping and the stored string must equal the defaults.
		findText((ViewGroup) keys.getWindow().getDecorView(), "Reset to defaults").performClick();
		idle(50);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle(50);
		assertEquals(0, ChannelDefaults.globalKeyMappings.getNote(36));
		assertEquals(ChannelDefaults.globalKeyMappings.serialize(),
				PreferenceManager.getDefaultSharedPreferences(main).getString("globalMidiKeyMappings", ""));
		keys.dismiss();

		// a controller drives the synth track action it is mapped to: Switch C mutes the track
		find(mappings, View.class, 3).performClick();
		idle(50);
		// Entry 3 is the controller mapping list, and CC 74 is given to Switch C.
		map(edit(actionList(settings.pendingDialog), "Switch C"), "CC 74");
		// After the mapping, TRACK_CONTROLS reports index 92 for controller 74, checked before any
		// controller value is fed.
		assertEquals(92, MidiControlMapping.TRACK_CONTROLS.indexOf(74));
		assertFalse(sequencer().currentHarmony.voices[0].muted);
		((ModulationPanel) AudioSession.panel).onControlChange(null, 0, 0, 74, 1); // CC 74 comes in
		assertTrue("CC 74 muted the first track", sequencer().currentHarmony.voices[0].muted);
	}

	@Test
	public void theChosenSampleRateOpensAtTheNextStartAndTheInfoShowsIt() throws Exception {
		Activity main = launch();
		ViewGroup audio = showTab(openSettings(main), "Audio");
		// The third spinner is the sample rate, and its selected entry is the device's rate marked
		// as default. Entry 1 is therefore another rate.
		Spinner rates = find(audio, Spinner.class, 2);
		assertEquals("the device's rate comes first", AudioSession.audioConfig.getOutputRate() + "Hz (default)", rates.getSelectedItem());
		String other = (String) rates.getItemAtPosition(1);
		choose(rates, other);
		settings.dialog.dismiss();
		idle(100);
		main = restart();
		// Removing "Hz" must leave a bare integer, or parseInt throws.
		int rate = Integer.parseInt(other.replace("Hz", ""));
		assertEquals("the audio renders at the rate chosen", rate, AudioSession.audioConfig.getOutputRate());
		TextView status = find(showTab(openSettings(main), "Info"), TextView.class, 0);
		// The info text may be filled after the tab shows, so the test waits instead of checking
		// once.
		await("the info shows the rate", () -> ("Audio: " + rate + " Hz").equals(status.getText().toString()));
	}

	/** A tap on a view reaches the nearest view that takes clicks. */
	private static void tap(View view) {
		while (!view.isClickable()) view = (View) view.getParent();
		// Walks up through the parents until it finds a clickable view. If no ancestor is
		// clickable, the walk runs off the view tree and throws.
		view.performClick();
	}

	/** Picks an entry of an unlocked graphics choice and answers the restart it asks for with the given button. */
	private static void chooseAndAnswer(Spinner spinner, String entry, int button) throws Exception {
		// Picking the entry raises the restart question. The latest dialog is taken to be that
		// question and is answered with the given button.
		choose(spinner, entry);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle(50);
	}

	@Test
	public void aDoubleTapOnTheGraphicsInfoOffersItsChoicesAndKeepsTheConfirmedOnes() throws Exception {
		Activity main = launch();
		ViewGroup info = showTab(openSettings(main), "Info");
		View classValue = info.findViewById(ViewIds.graphicsClassValue);
		Spinner classes = info.findViewById(ViewIds.graphicsClassSpinner);
		assertEquals("Auto", ((TextView) classValue).getText().toString());
		idle(600);
		tap(classValue);
		// The first tap only arms the choice. The second tap swaps the value for the class and
		// cache mode spinners.
		assertEquals("one tap only arms the choice", View.GONE, classes.getVisibility());
		tap(classValue);
		assertEquals(View.VISIBLE, classes.getVisibility());
		assertEquals(View.GONE, classValue.getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(ViewIds.graphicsCacheModeSpinner).getVisibility());
		chooseAndAnswer(classes, "hires", Dialog.BUTTON_POSITIVE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// hires is stored as 2 under graphicsClassOverride.
		assertEquals("the start reads it", 2, prefs.getInt("graphicsClassOverride", -1));
		View gpuValue = info.findViewById(ViewIds.gpuUsageValue);
		tap(gpuValue);
		tap(gpuValue);
		chooseAndAnswer(info.findViewById(ViewIds.gpuUsageSpinner), "Off", Dialog.BUTTON_POSITIVE);
		assertEquals(2, prefs.getInt("gpuUsageOverride", 0));
		// Off for the GPU stores 2 and takes effect at once. The class change waits for the
		// dismiss, which finishes the main screen.
		assertEquals("the GPU use is applied at once", 2, AppState.getCurrentMode());
		settings.dialog.dismiss();
		idle(100);
		assertTrue("the screens are built again", main.isFinishing());
	}

	@Test
	public void theCountsOfferWhatTheStartReadsAndTheTempoOfANewSongIsSet() throws Exception {
		Activity main = launch();
		ViewGroup counts = showTab(openSettings(main), "Counts");
		// The Counts page has no sequencer track count row, so findText returns null.
		assertEquals("this app's start reads no sequencer track count", null, findText(counts, "Sequencer tracks"));
		assertNotNull(findText(counts, "Synth tracks"));
		// From the default of 128, +1 and then +0.1 give 129.1, which is shown, set in defaultBpm
		// and stored.
		findText(counts, "+1").performClick();
		findText(counts, "+0.1").performClick();
		assertEquals(129.1f, StepSequencer.defaultBpm, 0.001f);
		assertNotNull("the tempo shows", findText(counts, "129.1"));
		assertEquals(129.1f, PreferenceManager.getDefaultSharedPreferences(main).getFloat("defaultBpm", 0f), 0.001f);
	}

	@Test
	public void aNewSessionTakesTheTempoOfItsPatterns() throws Exception {
		Activity main = launch();
		ViewGroup counts = showTab(openSettings(main), "Counts");
		findText(counts, "+1").performClick();
		findText(counts, "+0.1").performClick();
		settings.dialog.dismiss();
		idle(100);
		// The running session keeps 128. Only a new session takes 129.1.
		assertEquals(128f, sequencer().getTempo(), 0.01f);
		// A long press on stop opens the dialog with the reset button, and its question is then
		// confirmed.
		main.findViewById(ViewIds.stopButton).performLongClick();
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(ViewIds.resetButton).performClick();
		idle(100);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("the new session's tempo", () -> Math.abs(sequencer().getTempo() - 129.1f) < 0.01f);
		// The harmony's scale field must match the new tempo as well.
		assertEquals(129.1f, sequencer().currentHarmony.scale, 0.01f);
	}

	@Test
	public void theDesignInUseShowsAndTheTouchAndFollowSettingsTakeEffect() throws Exception {
		Activity main = launch();
		TabHost tabs = openSettings(main);
		ViewGroup design = showTab(tabs, "Design");
		assertEquals("Default", find(design, Spinner.class, 0).getSelectedItem());
		// Tapping the label toggles the box, which sets directTouch and stores
		// fadersRelativeTouchPos.
		findText(design, "Faders move relative to the touch").performClick();
		assertTrue(AbsVerticalSeekBar.directTouch);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertTrue(prefs.getBoolean("fadersRelativeTouchPos", false));
		// the sequencer page, hidden in this app, keeps its own
		CheckBox padFlash = (CheckBox) findText(showTab(tabs, "Sequencer"), "Pads flash with the notes played");
		padFlash.performClick();
		// Compared against isChecked because the box's starting state is not fixed here. The
		// getBoolean default is the opposite value, so a missing key fails the check.
		assertEquals(padFlash.isChecked(), ModulationPanel.showLabels);
		assertEquals(padFlash.isChecked(), prefs.getBoolean("padFlashFollow", !padFlash.isChecked()));
	}

	@Test
	public void withMonophonyASynthTrackSoundsOneNoteAtATime() throws Exception {
		Activity main = launch();
		sequencer().playNote(0, (byte) 60, (byte) 100, false);
		sequencer().playNote(0, (byte) 67, (byte) 100, false);
		// Without monophony, two notes on track 0 must both be held.
		await("two notes sound together", () -> "60 67".equals(heldNotes(0)));

		findText(showTab(openSettings(main), "Synth"), "Monophony").performClick();
		StartApp.quit(); // the next start sets it up
		launch();
		// With Monophony ticked before the quit, the new start sets dualFlag.
		assertTrue(StepSequencer.dualFlag);
		sequencer().playNote(0, (byte) 60, (byte) 100, false);
		await("the first note sounds", () -> "60".equals(heldNotes(0)));
		sequencer().playNote(0, (byte) 67, (byte) 100, false);
		// The second note must replace the first in the held set instead of being added to it.
		await("the second note takes the voice of the first", () -> "67".equals(heldNotes(0)));
	}

	@Test
	public void theGlobalRoutingIsLearnedFromANoteAndKept() throws Exception {
		Activity main = launch();
		ViewGroup midi = showTab(openSettings(main), "MIDI");
		findText(midi, "Global MIDI routing").performClick();
		idle(50);
		// The routing editor opens as the panel's selectDialog.
		ViewGroup editor = (ViewGroup) settings.selectDialog.getWindow().getDecorView();
		findText(editor, "Learn").performClick();
		((ModulationPanel) AudioSession.panel).onNoteOn(null, 1, 2, 60, 100); // port 2, channel 3
		idle(50);
		Spinner channel = (Spinner) findType(editor, Spinner.class);
		// The note fed as port 2, channel 3 selects Channel 3 in the editor's first spinner.
		assertEquals("Channel 3", channel.getSelectedItem());
		findText(editor, "OK").performClick();
		idle(50);
		// The learned values land as data 2 and channel 1, the same pair that is stored as
		// midiChGlobal and midiInCabGlobal.
		assertEquals(2, StepSequencer.trackStep.data);
		assertEquals(1, StepSequencer.trackStep.channel);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertEquals("the start reads it", 2, prefs.getInt("midiChGlobal", -9));
		assertEquals(1, prefs.getInt("midiInCabGlobal", -9));
		// matchesNote takes the same two numbers the note was fed with: (1, 2) matches, and (1, 0)
		// with another channel does not.
		assertTrue("a note on channel 3 of port 2 is a global note", sequencer().matchesNote(1, 2));
		assertFalse(sequencer().matchesNote(1, 0));
	}

	@Test
	public void aGraphicsChoiceDeclinedAfterAConfirmedOneKeepsTheConfirmedOne() throws Exception {
		Activity main = launch();
		ViewGroup info = showTab(openSettings(main), "Info");
		View classValue = info.findViewById(ViewIds.graphicsClassValue);
		Spinner classes = info.findViewById(ViewIds.graphicsClassSpinner);
		Spinner cacheModes = info.findViewById(ViewIds.graphicsCacheModeSpinner);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		idle(600);
		tap(classValue);
		tap(classValue);
		chooseAndAnswer(classes, "hires", Dialog.BUTTON_POSITIVE);
		// A confirmed hires followed by a declined xhires puts the spinner back on hires and keeps
		// the stored 2.
		chooseAndAnswer(classes, "xhires", Dialog.BUTTON_NEGATIVE);
		assertEquals("hires", classes.getSelectedItem());
		assertEquals("the confirmed class stays", 2, prefs.getInt("graphicsClassOverride", -1));
		chooseAndAnswer(cacheModes, "Sample size 1", Dialog.BUTTON_POSITIVE);
		// The cache mode follows the same rule: the declined Sample size 2 leaves the confirmed 1
		// selected and stored.
		chooseAndAnswer(cacheModes, "Sample size 2", Dialog.BUTTON_NEGATIVE);
		assertEquals("Sample size 1", cacheModes.getSelectedItem());
		assertEquals("the confirmed cache mode stays", 1, prefs.getInt("graphicsCacheMode", -1));
		View gpuValue = info.findViewById(ViewIds.gpuUsageValue);
		Spinner gpuModes = info.findViewById(ViewIds.gpuUsageSpinner);
		tap(gpuValue);
		tap(gpuValue);
		chooseAndAnswer(gpuModes, "Off", Dialog.BUTTON_POSITIVE);
		// The declined On leaves GPU use Off, with 2 both stored and applied.
		chooseAndAnswer(gpuModes, "On", Dialog.BUTTON_NEGATIVE);
		assertEquals("Off", gpuModes.getSelectedItem());
		assertEquals("the confirmed GPU use stays", 2, prefs.getInt("gpuUsageOverride", 0));
		assertEquals(2, AppState.getCurrentMode());
	}
}
