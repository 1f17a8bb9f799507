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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.audio.AaudioAudioThread;
import com.jalvilix.audio.BaseAudioThread;
import com.jalvilix.audio.OpenSlesAudioThread;
import com.jalvilix.audio.control.MidiControlMapping;
import com.jalvilix.audio.engine.MultiSource;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.ModulationPanel;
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

/**
 * The settings dialog as a user reaches it from the main screen's menu, and what its audio, Link
 * and MIDI settings drive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi",
		shadows = {StartApp.DeviceAudioTrack.class, StartApp.DeviceTabHost.class, StartApp.DeviceTabSpec.class})
public class SettingsTest {

	private SettingsPanel settings;

	@After
	public void tearDown() throws Exception {
		StartApp.quit();
	}

	// ---- the app as StartApp runs it

	private static Activity launch() throws Exception {
		Activity main = (Activity) StartApp.launch(20000L);
		assertNotNull("the init handed over to no main screen", main);
		return main;
	}

	private static void idle(long ms) throws Exception {
		StartApp.idle(ms);
	}

	/** Opens the menu with the main screen's menu button and picks its Settings entry. */
	private TabHost openSettings(Activity main) throws Exception {
		main.findViewById(ViewIds.menuButton).performClick();
		idle(100);
		FilesTest.tabButton(ShadowDialog.getLatestDialog(), "Help", "Settings");
		settings = ((PolyGridScreen) ((GstomperBaseActivity) main).navigablePage.page).displayHelper;
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("the settings show", dialog.isShowing() && dialog == settings.dialog);
		return (TabHost) settings.settingsView;
	}

	/** Switches to a page as a user does, with a tap on its tab; returns the page. */
	private static ViewGroup showTab(TabHost tabs, String name) throws Exception {
		for (int i = 0; i < tabs.getTabWidget().getTabCount() && !name.equals(tabs.getCurrentTabTag()); i++) {
			tabs.getTabWidget().getChildTabViewAt(i).performClick();
		}
		assertEquals(name, tabs.getCurrentTabTag());
		idle(50);
		return (ViewGroup) ((ViewGroup) tabs.getCurrentView()).getChildAt(0);
	}

	private static <T extends View> T find(ViewGroup page, Class<T> type, int index) {
		int n = 0;
		for (int i = 0; i < page.getChildCount(); i++) {
			View child = page.getChildAt(i);
			if (type.isInstance(child) && n++ == index) return type.cast(child);
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + index);
	}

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
		return (StepSequencer) AudioSession.panel;
	}

	/** The peak that the output meter of the mix shows over the time given. */
	private static float peakOver(long ms) throws Exception {
		float peak = 0f;
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
			peak = Math.max(peak, ((MultiSource) AudioSession.model).outputMain.levelLeft);
		}
		return peak;
	}

	/** Picks an entry of a spinner by its text. */
	private static void choose(Spinner spinner, String entry) throws Exception {
		int position = -1;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (entry.equals(spinner.getItemAtPosition(i))) position = i;
		}
		assertTrue("no entry " + entry, position >= 0);
		spinner.setSelection(position);
		idle(50);
	}

	/** The main screen finished for a restart: it goes, the init starts the app again. */
	private static Activity restart() throws Exception {
		Field field = StartApp.class.getDeclaredField("mainScreen");
		field.setAccessible(true);
		((ActivityController<?>) field.get(null)).pause().stop().destroy();
		field.set(null, null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("the app starts again from its init", GstomperInit.class.getName(), next.getComponent().getClassName());
		return launch();
	}

	/** The list of the actions in a mapping dialog. */
	private static ListView actionList(Dialog list) {
		return (ListView) ((ViewGroup) findText((ViewGroup) list.getWindow().getDecorView(), "Clear all").getParent().getParent()).getChildAt(1);
	}

	/** Taps an action in the list: its editor opens. */
	private AlertDialog edit(ListView actions, String action) throws Exception {
		for (int i = 0; i < actions.getAdapter().getCount(); i++) {
			if (action.equals(actions.getAdapter().getItem(i))) shadowOf(actions).performItemClick(i);
		}
		idle(50);
		return (AlertDialog) settings.listDialog;
	}

	/** Picks a key or controller in the editor (null: Off) and confirms it. */
	private static void map(AlertDialog edit, String key) throws Exception {
		ViewGroup decor = (ViewGroup) edit.getWindow().getDecorView();
		if (key == null) {
			findText(decor, "Off").performClick();
		} else {
			choose((Spinner) findType(decor, Spinner.class), key);
		}
		idle(50);
		findText(decor, "OK").performClick();
		idle(50);
	}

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

	// ---- jobs

	@Test
	public void settingsOpenFromTheMenuAndEachTabShowsItsPage() throws Exception {
		Activity main = launch();
		TabHost tabs = openSettings(main);
		for (String name : new String[] {"Audio", "Counts", "Mappings", "Sequencer", "Synth", "Design", "MIDI", "Info"}) {
			ViewGroup page = showTab(tabs, name);
			assertTrue(name + " has its settings", page.getChildCount() > 0);
		}
		Spinner system = find(showTab(tabs, "Audio"), Spinner.class, 0);
		assertEquals("the running audio system is shown", "AudioTrack", system.getSelectedItem());
		showTab(tabs, "MIDI");
		settings.dialog.dismiss();
		idle(100);
		assertFalse("nothing to restart", main.isFinishing());
		assertEquals("the page chosen last opens again", "MIDI", openSettings(main).getCurrentTabTag());
	}

	@Test
	public void theAudioRestartsOnTheChosenSystemAndSoundStillFlows() throws Exception {
		Activity main = launch();
		Object[][] systems = {{"OpenSL ES", OpenSlesAudioThread.class}, {"AAudio", AaudioAudioThread.class}, {"AudioTrack", BaseAudioThread.class}};
		for (Object[] choice : systems) {
			TabHost tabs = openSettings(main);
			choose(find(showTab(tabs, "Audio"), Spinner.class, 0), (String) choice[0]);
			settings.dialog.dismiss();
			idle(100);
			assertTrue("the main screen closes for the restart", main.isFinishing());
			main = restart();
			assertEquals(choice[1], AudioSession.audioConfig.getClass());
			// a note a bar long on the first synth track sounds whenever the pattern plays
			sequencer().getCurrentPattern().voices[0].cells[0][0].add((short) 16, (byte) 60, (byte) 100);
			sequencer().startLoop(true);
			assertTrue(choice[0] + ": sound flows", peakOver(1000) > 0.01f);
		}
	}

	@Test
	public void theLinkSettingSwitchesTheSessionOnAndOff() throws Exception {
		Activity main = launch();
		sequencer().setTempoInternal(97f, false, false);
		sequencer().startPlayback(true);
		idle(300);
		ViewGroup midi = showTab(openSettings(main), "MIDI");
		CheckBox link = find(midi, CheckBox.class, 0);
		assertFalse(link.isChecked());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);

		link.performClick();
		assertTrue(AblLinkManager.isEngineEnabled());
		assertTrue(prefs.getBoolean("ablLinkEnabled", false));
		assertEquals("the session takes the app's tempo", 97f, AblLinkManager.getTempo(), 0.01f);
		idle(200); // the audio ticks the session, which reports its peers
		idle(50);
		assertEquals("the peers of the session are shown", "Link (0)", link.getText().toString());

		link.performClick();
		assertFalse(AblLinkManager.isEngineEnabled());
		assertFalse(prefs.getBoolean("ablLinkEnabled", true));
		assertEquals("Link", link.getText().toString());
	}

	@Test
	public void theMappingListsOpenAndAKeyIsLearned() throws Exception {
		Activity main = launch();
		ViewGroup mappings = showTab(openSettings(main), "Mappings");
		for (int type : new int[] {0, 2, 3, 1}) { // the key mapping stays open
			find(mappings, View.class, type).performClick();
			idle(50);
			assertTrue("mapping " + type + " lists its actions", actionList(settings.pendingDialog).getAdapter().getCount() > 0);
			if (type != 1) settings.pendingDialog.dismiss();
		}
		AlertDialog edit = edit(actionList(settings.pendingDialog), "Reset harmony");
		ViewGroup decor = (ViewGroup) edit.getWindow().getDecorView();
		findText(decor, "Learn").performClick();
		((ModulationPanel) AudioSession.panel).onNoteOn(null, 0, 0, 70, 100); // note 70 comes in
		idle(50);
		findText(decor, "OK").performClick();
		idle(50);
		assertEquals("key 70 resets the harmony", 84, ChannelDefaults.globalKeyMappings.toIndex(70));
		assertTrue("and is stored", PreferenceManager.getDefaultSharedPreferences(main).getString("globalMidiKeyMappings", "").contains("|84|"));
	}

	@Test
	public void aSystemThatDoesNotOpenFallsBackAndTheLatencySettingsAreKept() throws Exception {
		Activity main = launch();
		ViewGroup audio = showTab(openSettings(main), "Audio");
		// the dynamic latency output needs the device's burst size, which this device does not report
		choose(find(audio, Spinner.class, 0), "AudioTrack (dynamic latency)");
		choose(find(audio, Spinner.class, 1), "High");
		findText(audio, "+").performClick(); // the display latency compensation, 1 ms up
		settings.dialog.dismiss();
		idle(100);
		main = restart();
		assertEquals("the init fell back to AudioTrack", BaseAudioThread.class, AudioSession.audioConfig.getClass());
		assertEquals("with the latency level chosen", 1, BaseAudioThread.latencyMode);
		assertEquals("and the compensation kept", 1, StepSequencer.getGlobalTime());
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
		assertEquals("the pads are on the keys from 36 by default", 0, ChannelDefaults.globalKeyMappings.toIndex(36));

		map(edit(actions, "Reset harmony"), "Note 36");
		assertEquals(84, ChannelDefaults.globalKeyMappings.toIndex(36));
		assertEquals("pad 1 lost its key", -1, ChannelDefaults.globalKeyMappings.getKey(0));
		map(edit(actions, "Reset harmony"), null);
		assertEquals("Off unmaps it", -1, ChannelDefaults.globalKeyMappings.getKey(84));

		findText((ViewGroup) keys.getWindow().getDecorView(), "Reset to defaults").performClick();
		idle(50);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle(50);
		assertEquals(0, ChannelDefaults.globalKeyMappings.toIndex(36));
		assertEquals(ChannelDefaults.globalKeyMappings.serialize(),
				PreferenceManager.getDefaultSharedPreferences(main).getString("globalMidiKeyMappings", ""));
		keys.dismiss();

		// a controller drives the synth track action it is mapped to: Switch C mutes the track
		find(mappings, View.class, 3).performClick();
		idle(50);
		map(edit(actionList(settings.pendingDialog), "Switch C"), "CC 74");
		assertEquals(92, MidiControlMapping.TRACK_CONTROLS.indexOf(74));
		assertFalse(sequencer().currentHarmony.voices[0].muted);
		((ModulationPanel) AudioSession.panel).onControlChange(null, 0, 0, 74, 1); // CC 74 comes in
		assertTrue("CC 74 muted the first track", sequencer().currentHarmony.voices[0].muted);
	}
}
