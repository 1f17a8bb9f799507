/*
 * Callback called with each USB MIDI device as it is removed, before it closes.
 */
package com.jalvilix.midi.usb;

/**
 * Receives each USB MIDI device as it is removed, before it is closed.
 */
public interface UsbDeviceDetachListener
{
public void onUsbDeviceDetached(UsbDevice device);
}
