/*
 * Keeps the set of device names that the platform MIDI service has opened, which the monitor
 * checks through isRegistered.
 */
package com.jalvilix.midi.usb;

import java.util.HashSet;

/**
 * Names of the USB devices that the platform MIDI service has opened, so the direct USB path
 * leaves them alone.
 */
public final class UsbDeviceRegistry
{
/**
 * Every access locks the set itself, so register and unregister can run on other threads than the
 * monitor's checks. Adding a name twice, or removing an absent one, changes nothing.
 */
private static final HashSet names = new HashSet();

public static void register(String deviceName)
 {
 synchronized (names)
  {
  names.add(deviceName);
  }
 }

public static void unregister(String deviceName)
 {
 synchronized (names)
  {
  names.remove(deviceName);
  }
 }

public static boolean isRegistered(String deviceName)
 {
 synchronized (names)
  {
  return names.contains(deviceName);
  }
 }
}
