package com.jalvilix.midi.core;

/**
 * Channel-level MIDI events without source port information.
 */
public interface MidiEventListener
{ public void onNoteOn(int channel, int portNumber, int note, int velocity);
  public void onNoteOnTimed(int channel, int portNumber, int note, int velocity, long noteOnTime);
  public void onPolyAftertouch(int channel, int portNumber, int note, int pressure);
  public void onNoteOff(int channel, int portNumber, int note, int velocity);
  public void onControlChange(int channel, int cc, int value);
  public void onProgramChange(int portNumber, int channel, int prog);
  public void onChannelPressure(int channel, int pressure);
}
