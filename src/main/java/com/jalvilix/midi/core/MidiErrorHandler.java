/*
 * Callback that receives an exception raised while handling MIDI.
 */
package com.jalvilix.midi.core;

public interface MidiErrorHandler 
{ public void onError(Exception ex);
}
