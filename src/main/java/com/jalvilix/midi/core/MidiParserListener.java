/*
 * Receives decoded MIDI input through one method per message kind, each tagged with the MidiPort
 * it came from and that port's number. MidiPortReceiver calls the note, poly pressure, control
 * change, program change, channel pressure, pitch bend, RPN, NRPN and system realtime methods. It
 * reports a note on with velocity 0 through onNoteOff, and it passes RPN and NRPN values as
 * combined 14-bit numbers.
 */
package com.jalvilix.midi.core;

public interface MidiParserListener
{ public void onNoteOn(MidiPort source, int portNumber, int channel, int note, int velocity);
  public void onNoteOff(MidiPort source, int portNumber, int channel, int note, int velocity);
  public void onControlChange(MidiPort source, int portNumber, int channel, int cc, int value);
  public void onProgramChange(MidiPort source, int portNumber, int channel, int prog);
  public void onChannelPressure(MidiPort source, int portNumber, int channel, int pressure);
  public void onPitchBend(MidiPort source, int portNumber, int channel, int value);
  public void onRpn(MidiPort source, int portNumber, int channel, int parameter, int value);
  public void onNrpn(MidiPort source, int portNumber, int channel, int parameter, int value);
  public void onSysExPart(MidiPort source, int portNumber, byte[] bytes);
  public void onSysEx(MidiPort source, int portNumber, byte[] bytes);
  public void onSystemRealtime(MidiPort source, int portNumber, int command);
  public void onKeyPressure(MidiPort source, int portNumber, int channel, int note, int pressure);
  public void onDataEntry(MidiPort source, int portNumber, int registerMsb, int registerLsb, int value);
  public void onPolyPressure(MidiPort source, int portNumber, int channel, int note, int pressure);
}
