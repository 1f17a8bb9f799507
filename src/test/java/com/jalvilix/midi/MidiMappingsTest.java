package com.jalvilix.midi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvilix.audio.control.MidiControlMapping;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.midi.KeyMap;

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
		prefs.edit().putString(key, mapping.serialize()).commit();
	}

	/** The next start: the defaults again, then the stored mappings as BaseInitActivity reads them. */
	private void restart() {
		ChannelDefaults.release();
		ChannelDefaults.init(false, true, true);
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
		assertEquals(RESET_HARMONY, keys.toIndex(60));
		assertEquals(60, keys.getKey(RESET_HARMONY));
		assertEquals("the default pads stay", 0, keys.toIndex(36));
		assertEquals(3, MidiControlMapping.TRACK_CONTROLS.indexOf(74));
	}

	@Test
	public void aKeyGoesToOneActionAndAnActionToOneKeyAcrossARestart() {
		keys.link(36, RESET_HARMONY); // the key of pad 1
		assertEquals(-1, keys.getKey(0));
		keys.link(37, RESET_HARMONY); // learned again on another key
		assertEquals(-1, keys.toIndex(36));
		assertEquals(RESET_HARMONY, keys.toIndex(37));
		keys.unlinkNote(1); // pad 2 set to Off
		save("globalMidiKeyMappings", keys);

		restart();
		assertEquals(-1, keys.toIndex(36));
		assertEquals(-1, keys.getKey(0));
		assertEquals(RESET_HARMONY, keys.toIndex(37));
		assertEquals(-1, keys.getKey(1));
		assertEquals(2, keys.toIndex(38));
	}
}
