/*
 * Empty marker type that identifies a MIDI input source in parser callbacks.
 */
package com.jalvilix.midi.core;

public interface MidiPort 
{
}
