package com.jalvilix.audio.midi;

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

	private static boolean initialized = false;
	private static boolean listed = false;

	private static int[] noEcho()
	{
		int[] codes = new int[TABLE_SIZE];

		for (int i = 0; i < TABLE_SIZE; i++)
		{
			codes[i] = -1;
		}
		return codes;
	}

	/**
	 * Links the default keys, listing the actions of the key mapping on the first call. Only the
	 * first call after release does this, so mappings loaded from the preferences afterwards are kept.
	 */
	public static void init(boolean resumable, boolean active, boolean ready)
	{
		if (initialized)
		{
			return;
		}

		if (!listed)
		{
			listActions();
			listed = true;
		}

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
	}

	/**
	 * Resets the global controller mapping to its defaults, which link no controller.
	 */
	public static void applyDefaults(boolean resumable, boolean active, boolean ready)
	{
		globalCcMappings.clearAll();
	}

	/**
	 * Resets the key mapping to its defaults: the pads on the 24 keys from C2 (MIDI note 36) up,
	 * every other action unlinked.
	 */
	public static void applyAlternateDefaults(boolean resumable, boolean active, boolean ready)
	{
		globalKeyMappings.clearAll();

		for (int i = 0; i < 24; i++)
		{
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
		globalCcMappings.clearAll();
		globalKeyMappings.clearAll();
		drumCcMappings.clearAll();
		synthCcMappings.clearAll();

		initialized = false;
	}

	public static int clamp(int value, int min, int max)
	{
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * The parameter indexes pick the range of an automated parameter in the layer, voice and effect
	 * tables. Every parameter spans the full MIDI range there, so the index is the parameter id.
	 */
	public static int layerParamIndex(int id)
	{
		return id;
	}

	public static int layerEffectParamIndex(int id, int effect)
	{
		return id;
	}

	public static int voiceParamIndex(int id)
	{
		return id;
	}

	public static int voiceEffectParamIndex(int id, int effect)
	{
		return id;
	}

	public static int modulatorParamIndex(int id, int modulator)
	{
		return id;
	}

	public static int extraModulatorParamIndex(int id, int modulator)
	{
		return id;
	}

	public static int masterParamIndex(int id)
	{
		return id;
	}

	/**
	 * The parameter value that the MIDI value (0 to 127) stands for.
	 */
	public static byte layerLimit(int index, int midiValue)
	{
		return (byte) clamp(midiValue, 0, 127);
	}

	public static byte voiceLimit(int index, int midiValue)
	{
		return (byte) clamp(midiValue, 0, 127);
	}

	public static byte effectLimit(int index, int midiValue)
	{
		return (byte) clamp(midiValue, 0, 127);
	}
}
