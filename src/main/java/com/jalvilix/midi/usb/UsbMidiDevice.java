package com.jalvilix.midi.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.jalvilix.midi.core.MidiEndpoint;

/**
 * USB implementation of a MIDI device, using the native UsbDevice API
 */

public class UsbMidiDevice implements MidiEndpoint, com.jalvilix.midi.usb.UsbDevice
{
UsbDevice device = null;
UsbDeviceConnection connection = null;

UsbInputPort inputPort = null;
UsbOutputPort outputPort = null;

String name = null;

/** Close the USB device ports, and the connection if requested. */

public void close(boolean detach)
 {
 if (inputPort != null)
  {
  inputPort.close();
  inputPort = null;
  }

 if (outputPort != null)
  {
  outputPort.close();
  outputPort = null;
  }

 if (connection != null)
  {
  // With detach false, only the reference is dropped and the connection itself stays open.
  if (detach)
   {
   connection.close();
   }
  connection = null;
  }

 name = null;

 device = null;
 }

/**
 * hasPorts looks only at the input port, and isOpen only at the output port.
 */
@Override
public boolean hasPorts()
 {
 return (inputPort != null);
 }

@Override
public boolean isOpen()
 {
 return (outputPort != null);
 }

@Override
public String getName()
 {
 return name;
 }

public UsbOutputPort getPortSet()
 {
 return outputPort;
 }
}
