/*
 * Runs on an AsyncTask background thread to take down the USB MIDI devices that belong to a USB
 * device that has been unplugged. It walks UsbMidiManager's device list, matching devices by
 * system device name. It tells the connection listener about each match, closes the match and
 * removes it from the list, and posts a toast.
 */
package com.jalvilix.midi.usb;

import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;

/**
 * Closes and removes the USB MIDI devices opened for a detached USB device, off the caller's
 * thread. The detach listener is told before each device is closed.
 */
final class UsbDetachTask extends AsyncTask
{
final UsbDetachListener owner;
final UsbDevice device;

UsbDetachTask(UsbDetachListener owner, UsbDevice device)
 {
 this.owner = owner;
 this.device = device;
 }

@Override
protected Object doInBackground(Object[] params)
 {
 // The device to match comes from the execute arguments, not from the device field.
 UsbDevice detached = (UsbDevice) params[0];

 // The owner's monitor is held for the whole walk, so no other block synchronized on the same
 // listener runs while devices are removed.
 synchronized (owner)
  {
  // Walking down from the end lets removeAt(i) shift only entries already visited.
  for (int i = UsbMidiManager.getDeviceCount() - 1; i >= 0; i--)
   {
   UsbMidiDevice midiDevice = UsbMidiManager.getDevice(i);
   if (midiDevice.device != null && midiDevice.device.getDeviceName().equals(detached.getDeviceName()))
    {
    // Without a MIDI name, the toast shows the system device name.
    String name = midiDevice.name != null ? midiDevice.name : detached.getDeviceName();

    if (UsbMidiManager.connectionListener != null)
     {
     UsbMidiManager.connectionListener.onUsbDeviceDetached(midiDevice);
     }

    midiDevice.close(true);
    UsbMidiManager.devices.removeAt(i);

    UsbMidiManager.showToast(owner.context, "USB MIDI device '" + name + "' has been detached.");
    }
   }
  }

 return null;
 }
}
