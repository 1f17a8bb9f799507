package com.jalvilix.midi.core;

/**
 * Channel-level MIDI events sent to a port, addressed by port number and channel.
 */
public interface MidiEventListener
{ public void sendNoteOn(int portNumber, int channel, int note, int velocity);
  public void sendTimed(int portNumber, int channel, int note, int velocity, long noteOffDelay);
  public void sendStatus(int portNumber, int status);
  public void sendNoteOff(int portNumber, int channel, int note, int velocity);
  public void sendControl(int portNumber, int channel, int cc, int value);
  public void sendProgram(int portNumber, int channel, int prog);
  public void sendPitchBend(int portNumber, int channel, int value);
}
