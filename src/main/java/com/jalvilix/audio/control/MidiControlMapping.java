/*
 * Wraps three key maps from ChannelDefaults, one for each kind of target. Each scale method is
 * passed straight on to a ChannelDefaults method. This class holds no state beyond the three
 * wrappers.
 */
package com.jalvilix.audio.control;

import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.midi.KeyMap;

/**
 * The MIDI controller mappings as the controller handlers read them: the synth tracks, the drum
 * voices and the global controls each have the position a controller number is linked to, and a
 * scale that turns the MIDI value into the value of the parameter at that position.
 */
public final class MidiControlMapping {
    /**
     * Built once, when the class loads. Each wraps its map by reference, so if that map changes
     * later, indexOf sees the change.
     */
    public static final Controls TRACK_CONTROLS = new Controls(ChannelDefaults.synthCcMappings);
    public static final Controls VOICE_CONTROLS = new Controls(ChannelDefaults.drumCcMappings);
    public static final Controls GLOBAL_CONTROLS = new Controls(ChannelDefaults.globalCcMappings);

    /**
     * Positions of one controller mapping; the links are the ones the settings learn and store.
     */
    public static final class Controls {
        private final KeyMap mapping;

        Controls(KeyMap mapping) {
            this.mapping = mapping;
        }

        /**
         * The position the controller (0 to 127) is linked to, or -1 when it is not linked.
         */
        public int indexOf(int controller) {
            // Numbers outside 0..127 return -1 before the map is read, so 200 gives -1. Inside the
            // range, the answer is whatever getNote returns for that number.
            return controller < 0 || controller > 127 ? -1 : mapping.getNote(controller);
        }
    }

    public static byte scaleTrackValue(int position, int value) {
        return ChannelDefaults.voiceLimit(position, value);
    }

    public static byte scaleVoiceValue(int position, int value) {
        return ChannelDefaults.layerLimit(position, value);
    }

    public static byte scaleGlobalValue(int position, int value) {
        return ChannelDefaults.effectLimit(position, value);
    }
}
