/*
 * Exposes the display name of a USB MIDI device and the port set that sends MIDI to it.
 */
package com.jalvilix.midi.usb;

import com.jalvilix.midi.core.AbstractMidiListener;

/**
 * A USB MIDI device as the app sees it: its name and the port set that sends to it.
 */
public interface UsbDevice
{
public AbstractMidiListener getPortSet();

public String getName();
}
