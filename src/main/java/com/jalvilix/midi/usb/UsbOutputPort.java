/*
 * Sends MIDI to a USB device's OUT endpoint. Each send method builds a status byte with the
 * channel in its low nibble and passes it to enqueue. enqueue packs the message into a 4-byte
 * packet and posts it to a handler on a dedicated HandlerThread. handleMessage then writes the
 * packets there one by one with a bulk transfer. close stops that thread and releases the
 * connection, after which sends are ignored.
 */
package com.jalvilix.midi.usb;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jalvilix.midi.core.AbstractMidiListener;

/**
 * Sends MIDI to an OUT endpoint as USB MIDI event packets on cable 0. Each message becomes one
 * packet written by a background looper thread, so callers never block on the transfer.
 */
public final class UsbOutputPort extends AbstractMidiListener implements Handler.Callback
{
private final UsbPortConnection portConnection;
private HandlerThread sendThread;
private final Handler sendHandler;

public UsbOutputPort(UsbPortConnection portConnection)
 {
 this.portConnection = portConnection;

 // The handler is bound to this thread's looper with this object as callback, so handleMessage
 // runs there, one packet at a time, in order of due time.
 sendThread = new HandlerThread("UsbMidiOut");
 sendThread.start();
 sendHandler = new Handler(sendThread.getLooper(), this);
 }

/**
 * The code index of the packet is the high nibble of a channel status byte; a single byte gets
 * code index 0xF. Length is 1 to 3 bytes.
 */
private void enqueue(int a, int b, int c, int length, long delay)
 {
 // After close, sendThread is null and every send is ignored.
 if (sendThread == null)
  {
  return;
  }

 byte[] packet = new byte[4];
 // Example: note on 0x93 gives header 0x09 (cable 0, code 9), and status 0xF8 with length 1 gives
 // 0x0F. Bytes past the length stay 0.
 packet[0] = (byte) (length == 1 ? 0x0F : (a >> 4) & 0x0F);
 packet[1] = (byte) a;
 if (length >= 2)
  packet[2] = (byte) b;
 if (length >= 3)
  packet[3] = (byte) c;

 sendHandler.sendMessageDelayed(sendHandler.obtainMessage(0, packet), delay);
 }

@Override
public boolean handleMessage(Message message)
 {
 byte[] packet = (byte[]) message.obj;
 // The transfer result is ignored; a packet that fails, or times out after 100 ms, is lost.
 portConnection.connection.bulkTransfer(portConnection.endpoint, packet, packet.length, 100);
 return true;
 }

@Override
public void sendNoteOn(int port, int channel, int note, int velocity)
 {
 // The port argument is ignored by every send method.
 enqueue(0x90 | (channel & 0xF), note, velocity, 3, 0);
 }

@Override
public void sendNoteOff(int port, int channel, int note, int velocity)
 {
 enqueue(0x80 | (channel & 0xF), note, velocity, 3, 0);
 }

/**
 * The matching note off with velocity 0 follows after noteOffDelay milliseconds.
 */
@Override
public void sendTimed(int port, int channel, int note, int velocity, long noteOffDelay)
 {
 enqueue(0x90 | (channel & 0xF), note, velocity, 3, 0);
 // Messages are ordered by due time, so sends made during the delay can go out before this note
 // off.
 enqueue(0x80 | (channel & 0xF), note, 0, 3, noteOffDelay);
 }

@Override
public void sendControl(int port, int channel, int controller, int value)
 {
 enqueue(0xB0 | (channel & 0xF), controller, value, 3, 0);
 }

@Override
public void sendProgram(int port, int channel, int program)
 {
 // Example: program 5 on channel 2 becomes the packet 0x0C 0xC2 0x05 0x00.
 enqueue(0xC0 | (channel & 0xF), program, 0, 2, 0);
 }

@Override
public void sendPitchBend(int port, int channel, int value)
 {
 // 14 bits, low 7 then high 7, as MidiOutputPort2 sends it.
 enqueue(0xE0 | (channel & 0xF), value & 0x7F, (value >> 7) & 0x7F, 3, 0);
 }

@Override
public void sendStatus(int port, int status)
 {
 // The status goes out as given, with no channel merged into it.
 enqueue(status, 0, 0, 1, 0);
 }

/**
 * Pending messages, delayed note offs included, are dropped.
 */
public void close()
 {
 if (sendThread != null)
  {
  sendThread.quit();
  sendThread = null;
  }

 portConnection.release();
 }
}
