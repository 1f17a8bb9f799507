/*
 * Empty abstract base for the MidiEventListener implementations stored in MidiListenerList.
 */
package com.jalvilix.midi.core;

public abstract class AbstractMidiListener implements MidiEventListener
{
}
