/*
 * Reads USB MIDI event packets from an IN endpoint on its own thread, which the constructor starts
 * once both fields are set. Each packet is split into cable, code index and three bytes, and
 * parsePacket turns the note, pressure, controller, program, pitch bend and four realtime messages
 * into listener calls. Other packets are dropped. close stops the loop and then releases the
 * connection.
 */
package com.jalvilix.midi.usb;

import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.midi.core.MidiPort;

/**
 * Reads USB MIDI event packets from an IN endpoint on its own thread and hands the channel and
 * realtime messages to the listener. The cable number of each packet is passed as the port number.
 */
public final class UsbInputPort extends Thread implements MidiPort
{
private final UsbPortConnection portConnection;
private final MidiParserListener listener;
/**
 * Read by the loop and written by close from another thread.
 */
volatile boolean stopRequested = false;

public UsbInputPort(UsbPortConnection portConnection, MidiParserListener listener)
 {
 this.portConnection = portConnection;
 this.listener = listener;

 // Priority 8 (NORM_PRIORITY 5 plus 3).
 setPriority(Thread.NORM_PRIORITY + 3);
 start();
 }

@Override
public void run()
 {
 int packetSize = portConnection.endpoint.getMaxPacketSize();
 // A reported maximum packet size of 0 falls back to a 64-byte buffer.
 byte[] buffer = new byte[packetSize > 0 ? packetSize : 64];

 while (!stopRequested)
  {
  // The timeout lets the loop see a stop request while the device sends nothing.
  int length = portConnection.connection.bulkTransfer(portConnection.endpoint, buffer, buffer.length, 100);

  // Each USB MIDI event packet is 4 bytes: cable number and code index, then up to 3 MIDI bytes.
  for (int i = 0; i + 3 < length; i += 4)
   {
   if (listener != null)
    {
    parsePacket(buffer[i] & 0xFF, buffer[i + 1] & 0xFF, buffer[i + 2] & 0xFF, buffer[i + 3] & 0xFF);
    }
   }
  }
 }

private void parsePacket(int header, int status, int data1, int data2)
 {
 // Example: header 0x19 gives cable 1 and code index 9, a note on.
 int cable = header >> 4;
 int channel = status & 0x0F;

 switch (header & 0x0F)
  {
  case 0x8: // note off
   listener.onNoteOff(this, cable, channel, data1, data2);
   break;

  case 0x9: // note on, velocity 0 counts as note off
   if (data2 == 0)
    {
    listener.onNoteOff(this, cable, channel, data1, data2);
    }
   else
    {
    listener.onNoteOn(this, cable, channel, data1, data2);
    }
   break;

  case 0xA:
   listener.onPolyPressure(this, cable, channel, data1, data2);
   break;

  case 0xB:
   listener.onControlChange(this, cable, channel, data1, data2);
   break;

  case 0xC:
   listener.onProgramChange(this, cable, channel, data1);
   break;

  case 0xD:
   listener.onChannelPressure(this, cable, channel, data1);
   break;

  case 0xE:
   // Example: data1 0x00 and data2 0x40 give 8192, the center value.
   listener.onPitchBend(this, cable, channel, data2 << 7 | data1);
   break;

  case 0x5: // single byte system message
  case 0xF: // single byte
   // Only the four realtime statuses listed reach the listener; other single bytes, and code
   // indices not handled here such as those for sysex, are dropped.
   switch (status)
    {
    case 0xF8: // timing clock
    case 0xFA: // start
    case 0xFB: // continue
    case 0xFC: // stop
     listener.onSystemRealtime(this, cable, status);
     break;

    default:
     break;
    }
   break;

  default:
   break;
  }
 }

/**
 * Waits until the read loop has ended before releasing the interface.
 */
public void close()
 {
 // The wait lasts at most one 100 ms read timeout plus the handling of that read. Releasing only
 // afterwards means no transfer can still be using the connection.
 stopRequested = true;

 while (isAlive())
  {
  try
   {
   Thread.sleep(100);
   }
  catch (InterruptedException e)
   {
   }
  }

 portConnection.release();
 }
}
