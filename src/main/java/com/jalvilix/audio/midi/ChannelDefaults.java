/*
 * Keeps static, process-wide MIDI state: four KeyMaps, echo tables of 32 codes, and action lists
 * by controller position. init lists the actions once, then links the defaults; release unlinks
 * everything so the next init applies the defaults again. The action lists also serve as an index.
 * The param-index methods find an action's position by its label, ranges turns each label into a
 * value range while the class initializes, and the limit methods scale a MIDI value 0..127 into
 * that range.
 */
package com.jalvilix.audio.midi;

import com.jalvilix.audio.engine.EfxProvider;

/**
 * MIDI settings shared by all screens: the mappings between MIDI notes or controllers and the
 * app's actions, the code under which each control echoes its changes, and the value range that
 * a MIDI value spans for each automated parameter.
 */
public final class ChannelDefaults
{
	/**
	 * Number of channels, slots or voices each echo table holds.
	 */
	static final int TABLE_SIZE = 32;

	/**
	 * Each mapping lists its actions by position once, through listActions. The link tables are
	 * cleared by the default and release methods.
	 */
	public static final KeyMap globalCcMappings = new KeyMap();
	public static final KeyMap globalKeyMappings = new KeyMap();
	public static final KeyMap drumCcMappings = new KeyMap();
	public static final KeyMap synthCcMappings = new KeyMap();

	/**
	 * The key mapping as the note handlers read it: a MIDI note gives the index of its action.
	 */
	public static final KeyMap noteTable = globalKeyMappings;

	/**
	 * Echo codes, one per channel, slot or voice of the control named. A control passes its code
	 * with each change it writes; -1 means the change is not echoed, which is what every control
	 * starts with.
	 */
	public static final int[] CHANNELS = noEcho();
	/**
	 * Every table is its own array from noEcho, so writing one code leaves the others at -1.
	 */
	public static final int[] laneAToggleOneIds = noEcho();
	public static final int[] laneBToggleOneIds = noEcho();
	public static final int[] laneAToggleTwoIds = noEcho();
	public static final int[] laneBToggleTwoIds = noEcho();
	public static final int[] laneAToggleThreeIds = noEcho();
	public static final int[] laneBToggleThreeIds = noEcho();
	public static final int[] laneAToggleFourIds = noEcho();
	public static final int[] laneBToggleFourIds = noEcho();
	public static final int[] laneAInvertIds = noEcho();
	public static final int[] laneBInvertIds = noEcho();
	public static final int[] laneATriggerIds = noEcho();
	public static final int[] laneBTriggerIds = noEcho();
	public static final int[] laneAValueIds = noEcho();
	public static final int[] laneBValueIds = noEcho();
	public static final int[] laneAAltValueIds = noEcho();
	public static final int[] laneBAltValueIds = noEcho();
	public static final int[] flagDefault0 = noEcho();
	public static final int[] flagDefault1 = noEcho();
	public static final int[] flagDefault2 = noEcho();
	public static final int[] flagDefault3 = noEcho();
	public static final int[] flagDefault4 = noEcho();
	public static final int[] defaultX = noEcho();
	public static final int[] defaultY = noEcho();
	public static final int[] swappedX = noEcho();
	public static final int[] swappedY = noEcho();
	public static final int[] controlIds = noEcho();
	public static final int[] dualControlIds = noEcho();
	public static final int[] channelIds = noEcho();
	public static final int[] primaryDefaults = noEcho();
	public static final int[] secondaryDefaults = noEcho();
	public static final int[] sendTriggerIds = noEcho();
	public static final int[] defaultValues = noEcho();
	public static final int[] defaultDelays = noEcho();
	public static final int[] defaultRates = noEcho();
	public static final int[] defaultPhases = noEcho();
	public static final int[] defaultDepths = noEcho();
	public static final int[] PARAMS = noEcho();
	public static final int[] SLOT_CODES = noEcho();
	public static final int[] levelOn1 = noEcho();
	public static final int[] levelOff1 = noEcho();
	public static final int[] levelOn2 = noEcho();
	public static final int[] levelOff2 = noEcho();
	public static final int[] rangeOn1 = noEcho();
	public static final int[] rangeOff1 = noEcho();
	public static final int[] rangeOn2 = noEcho();
	public static final int[] rangeOff2 = noEcho();
	public static final int[] primaryPresetIds = noEcho();
	public static final int[] secondaryPresetIds = noEcho();
	public static final int[] groupPrimaryPresetIds = noEcho();
	public static final int[] groupSecondaryPresetIds = noEcho();
	public static final int[] insertDefaults = noEcho();
	public static final int[] sendDefaults = noEcho();
	public static final int[] EFFECT_DEFAULTS = noEcho();
	public static final int[] SUM_FX_SLOTS = noEcho();

	/**
	 * initialized guards the default links and resets on release; listed guards the action lists
	 * and never resets.
	 */
	private static boolean initialized = false;
	private static boolean listed = false;

	/**
	 * The actions of the synth track controller mapping, by position.
	 */
	private static final String[] synthControls = {
		"Value 60", "Value 32", "Value 33", "Level 35", "Level 44", "Value 25", "Value 21", "Value 22",
		"Value 23", "Value 24", "Level 45", "Level 25", "Value 20", "Value 16", "Value 17", "Value 18",
		"Value 19", "Level 24", "Level 26", "Level 27", "Value 26", "Level 28", "Level 29", "Level 30",
		"Value 27", "Level 31", "Value 28", "Value 29", "Level 32", "Value 30", "Value 31", "Level 33",
		"Level 34", "Level 43", "Level 39", "Value 37", "Level 42", "Level 40", "Level 41", "Value 34",
		"Value 35", "Level 36", "Level 38", "Value 36", "Level 50", "Level 37", "Value 4", "Level 1",
		"Level 4", "Value 5", "Level 5", "Level 3", "Level 2", "Value 6", "Level 6", "Level 9",
		"Value 7", "Level 10", "Level 8", "Level 7", "Value 8", "Level 11", "Level 14", "Value 9",
		"Level 15", "Level 13", "Level 12", "Value 10", "Value 11", "Level 19", "Value 12", "Level 18",
		"Level 17", "Level 16", "Value 13", "Value 14", "Level 23", "Value 15", "Level 22", "Level 21",
		"Level 20", "Value 38", "Value 39", "Level 49", "Value 40", "Level 48", "Level 47", "Level 46",
		"Value 3", "Level 0", "Switch A", "Switch B", "Switch C", "Value 52", "Value 0", "Level 57",
		"Value 58", "Value 59", "Level 58", "Level 59", "Level 60", "Value 57", "Value 53", "Value 54",
		"Value 55", "Value 56", "Level 62", "Level 61", null, null, "Value 61", "Value 1", "Value 2",
		"Level 51", "Level 54", "Value 42", "Value 43", "Value 44", "Level 52", "Value 45", "Value 46",
		"Value 47", "Level 53", "Level 55", "Value 48", "Value 49", "Value 50", "Value 51", "Level 65",
		null, null, "Part 1 value 0", "Part 1 value 1", "Part 1 value 3", "Part 1 value 4",
		"Part 1 level 0", "Part 1 level 1", "Part 1 level 2", "Part 1 level 3", "Part 1 layer",
		"Part 1 value 2", "Part 1 level 4", null, null, null, null, null, null, null, null, null,
		"Part 2 value 0", "Part 2 value 1", "Part 2 value 3", "Part 2 value 4", "Part 2 level 0",
		"Part 2 level 1", "Part 2 level 2", "Part 2 level 3", "Part 2 layer", "Part 2 value 2",
		"Part 2 level 4"
	};

	/**
	 * The actions of the drum voice controller mapping, by position.
	 */
	private static final String[] drumControls = {
		null, "Value 11", "Value 12", "Value 10", "Value 1", "Value 3", "Value 4", "Value 0", "Value 5",
		"Envelope", "Switch 7", "Switch 0", "Value 6", "Filter", "Filter switch", "Value 29", "Switch 9",
		"Value 28", "Value 30", "Switch 8", "Switch 10", "Value 7", "Value 16", "Value 13", "Value 8",
		"Value 9", "Switch 1", "Flag", "Option", "Mute", "Switch 11", "Value 31", "Value 32",
		"Switch 12", null, null, null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
		"Value 27", "Value 2", "Switch 2", "Switch 5", "Value 17", "Value 18", "Value 19", "Switch 3",
		"Value 20", "Value 21", "Value 22", "Switch 4", "Switch 6", "Value 23", "Value 24", "Value 25",
		"Value 26", "Switch 13", null, null, "Part 1 value 0", "Part 1 value 1", "Part 1 value 3",
		"Part 1 value 4", "Part 1 switch 0", "Part 1 switch 1", "Part 1 switch 2", "Part 1 switch 3",
		"Part 1 layer", "Part 1 value 2", "Part 1 switch 4", null, null, null, null, null, null, null,
		null, null, "Part 2 value 0", "Part 2 value 1", "Part 2 value 3", "Part 2 value 4",
		"Part 2 switch 0", "Part 2 switch 1", "Part 2 switch 2", "Part 2 switch 3", "Part 2 layer",
		"Part 2 value 2", "Part 2 switch 4"
	};

	/**
	 * The actions of the global controller mapping, by position.
	 */
	private static final String[] globalControls = {
		"Mix", "Modulator 1 value 0", "Modulator 1 value 1", "Modulator 1 value 3",
		"Modulator 1 value 4", "Modulator 1 layer 0", "Modulator 1 layer 1", "Modulator 1 layer 2",
		"Modulator 1 layer 3", "Modulator 1 switch", "Modulator 1 value 2", "Modulator 2 value 0",
		"Modulator 2 value 1", "Modulator 2 value 3", "Modulator 2 value 4", "Modulator 2 layer 0",
		"Modulator 2 layer 1", "Modulator 2 layer 2", "Modulator 2 layer 3", "Modulator 2 switch",
		"Modulator 2 value 2", "Modulator 3 value 0", "Modulator 3 value 1", "Modulator 3 value 3",
		"Modulator 3 value 4", "Modulator 3 layer 0", "Modulator 3 layer 1", "Modulator 3 layer 2",
		"Modulator 3 layer 3", "Modulator 3 switch", "Modulator 3 value 2", "Slot 1 value 0",
		"Slot 1 value 1", "Slot 1 value 3", "Slot 1 value 4", "Slot 1 layer 0", "Slot 1 layer 1",
		"Slot 1 layer 2", "Slot 1 layer 3", "Slot 1 switch", "Slot 1 value 2", "Slot 2 value 0",
		"Slot 2 value 1", "Slot 2 value 3", "Slot 2 value 4", "Slot 2 layer 0", "Slot 2 layer 1",
		"Slot 2 layer 2", "Slot 2 layer 3", "Slot 2 switch", "Slot 2 value 2", "Linked harmony",
		"Oscillator 1", "Oscillator 0", "Modulation 0", "Modulation 1", "Modulation 2", "Modulation 5",
		"Oscillator 2", "Oscillator 3", "Oscillator 4", "Modulation 3", "Oscillator 5", "Oscillator 6",
		"Oscillator 7", "Modulation 4", "Modulation 6", "Oscillator 8", "Oscillator 9", "Oscillator 10",
		"Oscillator 11", "Modulator 1 layer 4", "Modulator 2 layer 4", "Modulator 3 layer 4",
		"Slot 1 layer 4", "Slot 2 layer 4", "Modulation 7", null, null, null, null, null, null, null,
		null, null, null, null, "Play", "Chain", "Scroll right", "Scroll left", null, null, null, null,
		null, null, "Solo", "Global switch", null, "Tap tempo", "Global value", "Accent",
		"Global value C", null, null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, "Record", "Header", "Reset", "Octave", "Hold", "Latch", "Start loop", "Hold state"
	};

	private static int[] noEcho()
	{
		// Sized by TABLE_SIZE and filled with -1, the code for no echo.
		int[] codes = new int[TABLE_SIZE];

		for (int i = 0; i < TABLE_SIZE; i++)
		{
			codes[i] = -1;
		}
		return codes;
	}

	/**
	 * Links the default keys, listing the actions of the mappings on the first call. Only the
	 * first call after release does this, so mappings loaded from the preferences afterwards are kept.
	 */
	public static void init(boolean resumable, boolean active, boolean ready)
	{
		// Later calls return early, so mappings loaded after the first init are not overwritten.
		if (initialized)
		{
			return;
		}

		if (!listed)
		{
			// Actions are listed only on the first init ever, because release leaves listed set.
			listActions();
			listed = true;
		}

		// The controller defaults are applied first, then the key defaults.
		applyDefaults(resumable, active, ready);
		applyAlternateDefaults(resumable, active, ready);

		initialized = true;
	}

	private static void listActions()
	{
		// Action index ranges: 0 to 23 play pads, 24 to 47 press layer A, 48 to 71 press layer B,
		// 72 to 83 press layer C, 84 resets the harmony, 85 to 108 release layer B, 109 to 120
		// release layer C, and 121 restores the harmony.
		for (int i = 0; i < 24; i++)
		{
			// The action index doubles as the position a note handler reads. Pad n sits at index n
			// - 1.
			globalKeyMappings.put(-1, i, "Pad " + (i + 1));
		}
		for (int i = 0; i < 24; i++)
		{
			globalKeyMappings.put(-1, 24 + i, "Layer A " + (i + 1));
		}
		for (int i = 0; i < 24; i++)
		{
			globalKeyMappings.put(-1, 48 + i, "Layer B " + (i + 1));
		}
		for (int i = 0; i < 12; i++)
		{
			globalKeyMappings.put(-1, 72 + i, "Layer C " + (i + 1));
		}
		// Index 84 separates press and release, so "Layer B 1 off" is 85 and "Layer C 12 off" is
		// 120.
		globalKeyMappings.put(-1, 84, "Reset harmony");
		for (int i = 0; i < 24; i++)
		{
			globalKeyMappings.put(-1, 85 + i, "Layer B " + (i + 1) + " off");
		}
		for (int i = 0; i < 12; i++)
		{
			globalKeyMappings.put(-1, 109 + i, "Layer C " + (i + 1) + " off");
		}
		globalKeyMappings.put(-1, 121, "Restore harmony");

		// the controller mappings list the positions that the engine's controller handlers take
		listControls(synthCcMappings, synthControls);
		listControls(drumCcMappings, drumControls);
		listControls(globalCcMappings, globalControls);
	}

	private static void listControls(KeyMap mapping, String[] labels)
	{
		for (int i = 0; i < labels.length; i++)
		{
			// Null labels are skipped, so each listed action keeps its array position as its
			// index.
			if (labels[i] != null)
			{
				mapping.put(-1, i, labels[i]);
			}
		}
	}

	/**
	 * Resets the global controller mapping to its defaults, which link no controller.
	 */
	public static void applyDefaults(boolean resumable, boolean active, boolean ready)
	{
		// Clearing alone is the default state, because no controller is linked by default.
		globalCcMappings.clearAll();
	}

	/**
	 * Resets the key mapping to its defaults: the pads on the 24 keys from C2 (MIDI note 36) up,
	 * every other action unlinked.
	 */
	public static void applyAlternateDefaults(boolean resumable, boolean active, boolean ready)
	{
		// Old links are cleared first, so keys linked elsewhere do not survive the reset.
		globalKeyMappings.clearAll();

		for (int i = 0; i < 24; i++)
		{
			// Pad index i goes to note 36 + i, so the first pad is note 36 and the 24th is note
			// 59.
			globalKeyMappings.link(36 + i, i);
		}
	}

	/**
	 * Clears the drum controller mapping.
	 */
	public static void clearDefaults()
	{
		drumCcMappings.clearAll();
	}

	/**
	 * Clears the synth controller mapping.
	 */
	public static void clearAlternateDefaults()
	{
		synthCcMappings.clearAll();
	}

	/**
	 * Unlinks every mapping, so the next init starts again from the defaults; the listed actions
	 * stay.
	 */
	public static void release()
	{
		// All four mappings are cleared, but listed stays set, so init links the defaults again
		// without listing the actions twice.
		globalCcMappings.clearAll();
		globalKeyMappings.clearAll();
		drumCcMappings.clearAll();
		synthCcMappings.clearAll();

		initialized = false;
	}

	public static int clamp(int value, int min, int max)
	{
		// With min above max, any value below min gives min and any other value gives max.
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * The parameter indexes pick the range of an automated parameter: the position of the action
	 * that sets it in the drum (layer), synth (voice) or global (effect) controller mapping, or -1
	 * when no action sets it.
	 */
	public static int layerParamIndex(int id)
	{
		// For example, id 5 matches "Value 5" at position 8 of the drum list, and layerLimit(8,
		// ...) then uses that parameter's range.
		return position(drumControls, "Value " + id);
	}

	public static int layerEffectParamIndex(int id, int effect)
	{
		// The effect number is zero-based: effect 0 looks for "Part 1 value id".
		return position(drumControls, "Part " + (effect + 1) + " value " + id);
	}

	public static int voiceParamIndex(int id)
	{
		return position(synthControls, "Value " + id);
	}

	public static int voiceEffectParamIndex(int id, int effect)
	{
		return position(synthControls, "Part " + (effect + 1) + " value " + id);
	}

	public static int modulatorParamIndex(int id, int modulator)
	{
		// Modulator 0 looks for "Modulator 1 value id". Extra modulators use the "Slot" labels in
		// the same way.
		return position(globalControls, "Modulator " + (modulator + 1) + " value " + id);
	}

	public static int extraModulatorParamIndex(int id, int modulator)
	{
		return position(globalControls, "Slot " + (modulator + 1) + " value " + id);
	}

	public static int masterParamIndex(int id)
	{
		// Master parameters are the "Oscillator" actions of the global list.
		return position(globalControls, "Oscillator " + id);
	}

	/**
	 * A linear search that returns the first exact match. label must be non-null, while null
	 * entries in labels are skipped.
	 */
	private static int position(String[] labels, String label)
	{
		for (int i = 0; i < labels.length; i++)
		{
			if (label.equals(labels[i]))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The lowest (first row) and highest (second row) value of the parameters, by id, as the
	 * engine takes them: the values and levels of a synth track (AudioSourceVoice), the values and
	 * switches of a drum voice (VoiceSource), the values and switches of an effect slot
	 * (InsertEffect) and of the master (SendEffect). Values span 0 to 100 or, signed, -100 to 100;
	 * switches 0 or 1; choices their count.
	 */
	private static final int[][] VOICE_VALUES = {
		{0, 0, -100, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -63, -63, -100,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -100, 0, 0, -100, 0, 0, -100, 0, 0, -100, -100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{100, 100, 100, 2, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
			100, 100, 100, 100, 100, 100, 100, 63, 63, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
			100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100}
	};
	/**
	 * Each column is one id: the first row holds the lowest value and the second row the highest.
	 * A level such as id 4, from 1 to 16, is a choice among 16 values.
	 */
	private static final int[][] VOICE_LEVELS = {
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1,
			0, 0, 0, 0, 0, 0, 0, 1, 0, -2, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{1, 6, 1, 2, 16, 1, 6, 1, 2, 16, 1, 6, 1, 2, 16, 1, 2, 2, 1, 16, 2, 2, 1, 16, 1, 2, 5, 1, 4, 5, 1, 4, 2, 6,
			1, 8, 1, 1, 2, 1, 3, 4, 1, 2, 1, 1, 2, 2, 1, 16, 1, 1, 1, 1, 1, 1, 0, 2, 8, 1, 1, 2, 1, 1, 1, 1}
	};
	/**
	 * Drum value ids run from 0 to 32. A higher id falls back to the MIDI range in range.
	 */
	private static final int[][] DRUM_VALUES = {
		{0, 0, -100, 0, 0, -100, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, -100, 0, 0, -100, 0, 0, -100, -100, 0, 0,
			0, 0, -100, -100},
		{100, 100, 100, 100, 100, 100, 1, 7, 1, 2, 8, 100, 100, 1, 100, 7, 100, 100, 100, 100, 100, 100, 100, 100,
			100, 100, 100, 100, 7, 100, 100, 100, 100}
	};
	private static final int[][] DRUM_SWITCHES = {
		{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{1, 1, 1, 1, 1, 1, 1, 1, 1, 6, 2, 1, 1, 1}
	};
	/**
	 * Effect value 2 runs from 0 to 1, so limit treats it as an on/off switch.
	 */
	private static final int[][] EFFECT_VALUES = {{0, 0, 0, 0, 0}, {100, 100, 1, 100, 100}};
	private static final int[][] EFFECT_SWITCHES = {{0, 0, 0, 0, 0}, {1, 1, 1, 6, 1}};
	private static final int[][] MASTER_VALUES = {
		{-100, 0, 0, 0, -100, 0, 0, -100, 0, 0, -100, -100},
		{100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100}
	};
	private static final int[][] MASTER_SWITCHES = {{0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 1, 1, 1, 1, 1, 1}};

	/**
	 * The range of the actions named: the drum voice's envelope division and filter amount, the
	 * harmony's pan mode, swing, auto clone mode and step count; the other named actions switch.
	 * The actions that ignore the value (scrolling, tap tempo, latch...) keep the MIDI range.
	 */
	private static final String[] NAMED = {"Envelope", "Filter", "Mix", "Global value", "Accent", "Global value C"};
	/**
	 * NAMED_RANGES pairs with NAMED by position: "Global value" spans 50 to 75, and "Global value
	 * C" spans 1 to 16.
	 */
	private static final int[][] NAMED_RANGES = {{0, 7}, {0, 100}, {0, 3}, {50, 75}, {0, 3}, {1, 16}};
	private static final String[] SWITCHES = {"Switch A", "Switch B", "Switch C", "Filter switch", "Flag", "Option",
		"Mute", "Linked harmony", "Play", "Chain", "Solo", "Global switch", "Record", "Reset", "Hold"};
	/**
	 * The range arrays are shared by many positions, and limit only reads them.
	 */
	private static final int[] MIDI_RANGE = {0, 127};
	private static final int[] SWITCH_RANGE = {0, 1};

	/**
	 * These are built during class initialization, so every label and range table they read must
	 * be declared above them, or it would still be null here.
	 */
	private static final int[][] synthRanges = ranges(synthControls, VOICE_VALUES, VOICE_LEVELS);
	private static final int[][] drumRanges = ranges(drumControls, DRUM_VALUES, DRUM_SWITCHES);
	private static final int[][] globalRanges = ranges(globalControls, MASTER_VALUES, MASTER_SWITCHES);

	/**
	 * The range of the parameter at each position of a controller mapping, from the action's name:
	 * "Value n" and "Oscillator n" take the values by id, "Level n", "Switch n" and "Modulation n"
	 * the levels or switches; "Part", "Modulator" and "Slot" actions those of their effect slot,
	 * whose effect ("layer" of a part, "switch" of a modulator or slot) is a choice among the
	 * effects of the slot's type, or none (-1).
	 */
	private static int[][] ranges(String[] labels, int[][] values, int[][] levels)
	{
		int[][] ranges = new int[labels.length][];

		for (int i = 0; i < labels.length; i++)
		{
			String label = labels[i];
			// Null labels give no words, then no kind and no slot, and so the MIDI range.
			String[] words = label == null ? new String[0] : label.split(" ");
			// The kind is the second-last word: "Part 1 level 3" gives "level" with id "3".
			String kind = words.length < 2 ? "" : words[words.length - 2].toLowerCase();
			String last = words.length == 0 ? "" : words[words.length - 1];
			// The slot type is Modulator 0, Slot 1 or Part 2. A slot-choice range carries it as
			// its third element for EfxProvider.getSlotCount.
			int slotType = label == null ? -1 : label.startsWith("Part") ? 2 : label.startsWith("Modulator") ? 0
					: label.startsWith("Slot") ? 1 : -1;
			// String.valueOf turns a null label into "null", which matches no entry.
			int named = position(NAMED, String.valueOf(label));

			// Checks run in order: named ranges, then switches, then slot choices, then slot
			// parameters, then values or levels by id, then the MIDI range.
			if (named >= 0)
			{
				ranges[i] = NAMED_RANGES[named];
			}
			else if (position(SWITCHES, String.valueOf(label)) >= 0)
			{
				ranges[i] = SWITCH_RANGE;
			}
			else if (slotType >= 0 && (last.equals("layer") || last.equals("switch")))
			{
				// "Part 1 layer" gives {-1, 0, 2}: from -1 (none) up to the last effect of slot
				// type 2.
				ranges[i] = new int[] {-1, 0, slotType};
			}
			else if (slotType >= 0)
			{
				// Slot "value" ids use EFFECT_VALUES. Every other slot kind, such as "level",
				// "switch" or "layer" with an id, uses EFFECT_SWITCHES.
				ranges[i] = range(kind.equals("value") ? EFFECT_VALUES : EFFECT_SWITCHES, last);
			}
			else if (kind.equals("value") || kind.equals("oscillator"))
			{
				ranges[i] = range(values, last);
			}
			else if (kind.equals("level") || kind.equals("switch") || kind.equals("modulation"))
			{
				// For example, "Modulation 7" in the global list reads MASTER_SWITCHES at 7 and
				// gives 0 to 1.
				ranges[i] = range(levels, last);
			}
			else
			{
				// Actions whose value is not a parameter, such as "Scroll right" or "Header", keep
				// 0 to 127.
				ranges[i] = MIDI_RANGE;
			}
		}
		return ranges;
	}

	private static int[] range(int[][] table, String id)
	{
		// Every label that reaches here ends in a number. One that did not would throw
		// NumberFormatException while the class initializes.
		int i = Integer.parseInt(id);

		// An id past the table's columns falls back to the MIDI range.
		return i < table[0].length ? new int[] {table[0][i], table[1][i]} : MIDI_RANGE;
	}

	/**
	 * The parameter value that the MIDI value (0 to 127) stands for: 0 gives the parameter's
	 * lowest value, 127 its highest, and the values between spread evenly over its range. A switch
	 * is on for any MIDI value above 0. An index without a parameter keeps the MIDI value.
	 */
	private static byte limit(int[][] ranges, int index, int midiValue)
	{
		// An index of -1 from the param-index methods gets the MIDI range, where span 127 returns
		// the MIDI value unchanged: (m × 127 + 63) / 127 = m.
		int[] range = index < 0 || index >= ranges.length ? MIDI_RANGE : ranges[index];
		int low = range[0];
		// For a slot choice, the span is the slot count, because low is -1: with 4 effects it runs
		// from -1 to 3. Math.max keeps a zero count at a span of 0, which always gives low.
		int span = Math.max(0, (range.length > 2 ? EfxProvider.getSlotCount(range[2]) - 1 : range[1]) - low);

		midiValue = clamp(midiValue, 0, 127);
		// The + 63 rounds to nearest. With range -100..100, a MIDI value of 64 gives (12800 + 63)
		// / 127 = 101, so 1, and 127 gives 100. A span of 1 is a switch: any value above 0 turns
		// it on.
		return (byte) (low + (span == 1 ? (midiValue > 0 ? 1 : 0) : (midiValue * span + 63) / 127));
	}

	public static byte layerLimit(int index, int midiValue)
	{
		// The index is a position in the drum list, as layerParamIndex returns it.
		return limit(drumRanges, index, midiValue);
	}

	public static byte voiceLimit(int index, int midiValue)
	{
		return limit(synthRanges, index, midiValue);
	}

	public static byte effectLimit(int index, int midiValue)
	{
		return limit(globalRanges, index, midiValue);
	}
}
