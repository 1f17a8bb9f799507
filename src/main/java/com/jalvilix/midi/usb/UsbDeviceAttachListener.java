/*
 * Callback called with each USB MIDI device once it is open and registered.
 */
package com.jalvilix.midi.usb;

/**
 * Receives each USB MIDI device once it has been opened and registered.
 */
public interface UsbDeviceAttachListener
{
public void onUsbDeviceAttached(UsbDevice device);
}
