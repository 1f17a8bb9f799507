/*
 * Checks that MIDI learn results survive a restart, and that incoming controllers are scaled to
 * the range of what they drive. The mapping tests edit the shared key map and controller map from
 * ChannelDefaults. They store the serialized text in the default SharedPreferences, then rebuild
 * the defaults and parse the stored text back in, as the app's start would. The controller tests
 * launch the full app on a landscape screen, link controllers and feed control changes straight to
 * the synth screen, then read the resulting parameters back. Each controller test quits the app in
 * a finally block so the next one starts fresh.
 */
package com.jalvilix.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.control.MidiControlMapping;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.midi.KeyMap;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.vabeast.GstApplication;
import com.jalvilix.vabeast.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MidiMappingsTest {

	private static final int RESET_HARMONY = 84;
	/**
	 * These fields refer to the shared static maps themselves, so every link or parse here changes
	 * the state held by ChannelDefaults.
	 */
	private final KeyMap keys = ChannelDefaults.globalKeyMappings;
	private final KeyMap trackControls = ChannelDefaults.synthCcMappings;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		ChannelDefaults.init(false, true, true); // as BaseInitActivity starts
	}

	@After
	public void tearDown() {
		ChannelDefaults.release();
	}

	/** As SettingsPanel.saveMappings stores a mapping, under its key. */
	private void save(String key, KeyMap mapping) {
		// commit writes synchronously, so restart can read the value right after.
		prefs.edit().putString(key, mapping.serialize()).commit();
	}

	/** The next start: the defaults again, then the stored mappings as BaseInitActivity reads them. */
	private void restart() {
		ChannelDefaults.release();
		ChannelDefaults.init(false, true, true);
		// When nothing was stored, the fallback is the map's own serialization after init, so the
		// defaults are parsed back in.
		keys.parse(prefs.getString("globalMidiKeyMappings", keys.serialize()));
		trackControls.parse(prefs.getString("synthMidiCcMappings", trackControls.serialize()));
	}

	@Test
	public void aLearnedKeyAndControllerAreStoredAndReadBackAtTheNextStart() {
		keys.link(60, RESET_HARMONY); // what MidiChoiceConfirmListener does with the key chosen
		trackControls.link(74, 3);
		save("globalMidiKeyMappings", keys);
		save("synthMidiCcMappings", trackControls);

		restart();
		assertEquals(RESET_HARMONY, keys.getNote(60));
		assertEquals(60, keys.getKey(RESET_HARMONY));
		assertEquals("the default pads stay", 0, keys.getNote(36));
		// The controller map is read through MidiControlMapping.TRACK_CONTROLS, where controller
		// 74 sits at index 3, the entry it was linked to.
		assertEquals(3, MidiControlMapping.TRACK_CONTROLS.indexOf(74));
	}

	@Test
	public void aKeyGoesToOneActionAndAnActionToOneKeyAcrossARestart() {
		// Taking key 36 from pad 1 leaves action 0 with no key, so getKey returns -1: one key
		// holds one action.
		keys.link(36, RESET_HARMONY); // the key of pad 1
		assertEquals(-1, keys.getKey(0));
		// Relinking the same action frees its old key, so 36 maps to nothing and 37 maps to
		// RESET_HARMONY.
		keys.link(37, RESET_HARMONY); // learned again on another key
		assertEquals(-1, keys.getNote(36));
		assertEquals(RESET_HARMONY, keys.getNote(37));
		keys.unlinkNote(1); // pad 2 set to Off
		save("globalMidiKeyMappings", keys);

		// After the restart the stored text wins over the defaults: key 36 and actions 0 and 1
		// stay unmapped, while key 38 keeps its default action 2.
		restart();
		assertEquals(-1, keys.getNote(36));
		assertEquals(-1, keys.getKey(0));
		assertEquals(RESET_HARMONY, keys.getNote(37));
		assertEquals(-1, keys.getKey(1));
		assertEquals(2, keys.getNote(38));
	}

	// ---- controllers coming in to the synth screen of the started app, as SettingsTest starts it

	private static ModulationPanel startApp() throws Exception {
		// The init must hand over to a main screen; the synth screen itself is then read from
		// AudioSession.panel.
		assertNotNull("the init handed over to no main screen", StartApp.launch(20000L));
		return (ModulationPanel) AudioSession.panel;
	}

	@Test
	@Config(application = GstApplication.class, qualifiers = "w1280dp-h800dp-land-mdpi",
			shadows = {StartApp.DeviceAudioTrack.class, StartApp.DeviceTabHost.class, StartApp.DeviceTabSpec.class})
	public void aControllerSpansTheRangeOfTheTrackParameterItIsMappedTo() throws Exception {
		ModulationPanel synth = startApp();
		try {
			// Each link sets which controller number drives which entry; the trailing notes give
			// the parameter and its range.
			trackControls.link(20, 26); // Value 28: the second oscillator's coarse tune, -63 to 63
			trackControls.link(21, 0); // Value 60: 0 to 100
			trackControls.link(22, 33); // Level 43: the octave, -2 to 2
			trackControls.link(23, 90); // Switch A: the track on or off
			// Voice 0's part in the current harmony is where the mapped track parameters land.
			AudioSource voice = synth.currentHarmony.voices[0].part;

			// Controller value 127 drives the top of each range (63, 100 and octave 2), while
			// value 0 on the switch turns the track off.
			synth.onControlChange(null, 0, 0, 20, 127);
			synth.onControlChange(null, 0, 0, 21, 127);
			synth.onControlChange(null, 0, 0, 22, 127);
			synth.onControlChange(null, 0, 0, 23, 0);
			assertEquals(63, voice.getParameter(28));
			assertEquals(100, voice.getParameter(60));
			assertEquals(2, voice.getStaticParameter(43));
			assertFalse(synth.currentHarmony.voices[0].enabled);

			// Value 0 gives the bottom of each range, and 127 on the switch turns the track back
			// on.
			synth.onControlChange(null, 0, 0, 20, 0);
			synth.onControlChange(null, 0, 0, 21, 0);
			synth.onControlChange(null, 0, 0, 22, 0);
			synth.onControlChange(null, 0, 0, 23, 127);
			assertEquals(-63, voice.getParameter(28));
			assertEquals(0, voice.getParameter(60));
			assertEquals(-2, voice.getStaticParameter(43));
			assertTrue(synth.currentHarmony.voices[0].enabled);

			// Value 64 of 0 to 127 lands at 0 in -63 to 63, so the scaling is centered rather than
			// leaning toward one end.
			synth.onControlChange(null, 0, 0, 20, 64);
			assertEquals("the middle of the controller is the middle of the range", 0, voice.getParameter(28));
		} finally {
			// Runs even after a failed assert, so the next launched test does not find this app
			// still running.
			StartApp.quit();
		}
	}

	@Test
	@Config(application = GstApplication.class, qualifiers = "w1280dp-h800dp-land-mdpi",
			shadows = {StartApp.DeviceAudioTrack.class, StartApp.DeviceTabHost.class, StartApp.DeviceTabSpec.class})
	public void aGlobalControllerSpansTheRangeOfItsChoiceOrValue() throws Exception {
		// Stored before startApp so it is in place when the app starts; the messages below use
		// channel 0 to match.
		prefs.edit().putInt("midiChGlobal", 0).commit(); // the global controls listen on the first channel
		ModulationPanel synth = startApp();
		try {
			// Global controllers go to globalCcMappings rather than the track map, and they reach
			// screen state and the master instead of a voice.
			ChannelDefaults.globalCcMappings.link(24, 103); // Accent: the auto clone mode, 0 to 3
			ChannelDefaults.globalCcMappings.link(25, 53); // Oscillator 0: the master's pan, -100 to 100

			// Value 127 picks the last of the four clone modes and 0 on the pan controller gives
			// the full left, -100; below, the ends swap.
			synth.onControlChange(null, 0, 0, 24, 127);
			synth.onControlChange(null, 0, 0, 25, 0);
			assertEquals(3, synth.autoCloneMode);
			assertEquals(-100, synth.currentHarmony.master.host3.getParameter(0));

			synth.onControlChange(null, 0, 0, 24, 0);
			synth.onControlChange(null, 0, 0, 25, 127);
			assertEquals(0, synth.autoCloneMode);
			assertEquals(100, synth.currentHarmony.master.host3.getParameter(0));
		} finally {
			StartApp.quit();
		}
	}
}
