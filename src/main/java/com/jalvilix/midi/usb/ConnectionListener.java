package com.jalvilix.midi.usb;

/**
 * Listener interface that receives a UsbMidiDevice
 */

public interface ConnectionListener
{
/**
 * Receives the USB MIDI device once it is connected.
 */
public void onConnected(UsbMidiDevice device);
}
