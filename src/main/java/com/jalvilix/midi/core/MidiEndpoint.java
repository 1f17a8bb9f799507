/*
 * Common queries on a MIDI endpoint: whether it has ports, whether it is open, and its name.
 */
package com.jalvilix.midi.core;

public interface MidiEndpoint 
{ public boolean hasPorts();
  public boolean isOpen();
  public String getName();
}
