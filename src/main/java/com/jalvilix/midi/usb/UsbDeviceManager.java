/*
 * Public read-only view of the direct USB MIDI path: whether it runs as a fallback, and how many
 * devices it holds.
 */
package com.jalvilix.midi.usb;

/**
 * Device count and mode of the direct USB MIDI path kept by UsbMidiManager.
 */
public final class UsbDeviceManager
{
/**
 * The direct USB path is the fallback while the platform MIDI service is in use as well.
 */
public static boolean isFallback()
 {
 // True once the no-argument UsbMidiManager.init has run.
 return UsbMidiManager.isEnabled();
 }

public static int getDeviceCount()
 {
 return UsbMidiManager.getDeviceCount();
 }
}
