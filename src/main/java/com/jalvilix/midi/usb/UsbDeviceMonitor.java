/*
 * Polls the system USB device list on a low-priority thread that the constructor starts, and keeps
 * two maps in step with that list. Each scan first reports and forgets the devices that have left
 * the list. It then looks at every device still present: a device is reported attached only when
 * it has a MIDI interface and permission, and only once while it stays plugged in. Both listeners
 * are called on the scan thread. stop ends the loop and waits for the thread to finish.
 */
package com.jalvilix.midi.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;

import com.jalvilix.midi.core.MidiErrorHandler;

/**
 * Every second compares the USB device list with the devices it already reported. A device with a
 * MIDI interface is reported attached once the user has granted permission for it, and reported
 * detached when it leaves the list.
 */
final class UsbDeviceMonitor implements Runnable
{
/**
 * Set while the platform MIDI service runs as well; devices it has opened are then skipped.
 */
static boolean enabled = false;

private final Context context;
private final UsbManager usbManager;
private final MidiErrorHandler errorHandler;
private final UsbAttachListener attachListener;
private final UsbDetachListener detachListener;
private final Thread thread;
/**
 * Volatile, so a stop from another thread, or a failed scan, ends the loop at its next check.
 */
volatile boolean stopRequested = false;

/**
 * Devices reported attached, by system device name.
 */
private final HashMap attachedDevices = new HashMap();
/**
 * Whether each plugged-in device has a MIDI interface, by name. Each device is checked, and
 * permission asked for, once while it stays plugged in.
 */
private final HashMap checkedDevices = new HashMap();

UsbDeviceMonitor(Context context, UsbManager usbManager, MidiErrorHandler errorHandler, UsbAttachListener attachListener, UsbDetachListener detachListener)
 {
 this.context = context;
 this.usbManager = usbManager;
 this.errorHandler = errorHandler;
 this.attachListener = attachListener;
 this.detachListener = detachListener;

 // Every field is set before start, so the scan thread sees them all assigned.
 thread = new Thread(this);
 thread.setPriority(Thread.MIN_PRIORITY);
 thread.start();
 }

@Override
public void run()
 {
 // Any exception during a scan ends the monitor for good.
 while (!stopRequested)
  {
  try
   {
   scanDevices();
   }
  catch (Exception e)
   {
   stopRequested = true;
   continue;
   }
  try
   {
   // An interrupt only cuts the pause short, and the next scan follows at once.
   Thread.sleep(1000);
   }
  catch (InterruptedException e)
   {
   }
  }
 }

private void scanDevices()
 {
 HashMap deviceList = usbManager.getDeviceList();

 // The iterator's remove lets entries go while the key set is being walked; the detach listener
 // gets the device after it has left the map.
 for (Iterator iterator = attachedDevices.keySet().iterator(); iterator.hasNext(); )
  {
  String name = (String) iterator.next();
  if (!deviceList.containsKey(name))
   {
   UsbDevice device = (UsbDevice) attachedDevices.get(name);
   iterator.remove();
   detachListener.onDeviceDetached(device);
   }
  }
 // retainAll on the key view drops the cached check of each unplugged device, so a device plugged
 // in again is checked, and asked about, once more.
 checkedDevices.keySet().retainAll(deviceList.keySet());

 for (Iterator iterator = deviceList.values().iterator(); iterator.hasNext(); )
  {
  UsbDevice device = (UsbDevice) iterator.next();
  String name = device.getDeviceName();

  // Devices registered by the platform MIDI service are skipped only while enabled is set.
  if (attachedDevices.containsKey(name) || (enabled && UsbDeviceRegistry.isRegistered(name)))
   {
   continue;
   }

  // Example: a new MIDI device without permission is checked, cached as true and asked about; the
  // attach test below fails until a later scan finds the permission granted. A device without a
  // MIDI interface is cached as false and not checked again until it is unplugged.
  Boolean midi = (Boolean) checkedDevices.get(name);
  if (midi == null)
   {
   // The filter list is loaded again for each device being checked.
   midi = Boolean.valueOf(UsbMidiEndpoints.findMidiInterfaces(device, UsbDeviceFilter.loadFilters(context)).size() > 0);
   checkedDevices.put(name, midi);
   if (midi.booleanValue() && !usbManager.hasPermission(device))
    {
    requestPermission(device);
    }
   }

  if (midi.booleanValue() && usbManager.hasPermission(device))
   {
   attachedDevices.put(name, device);
   attachListener.onDeviceAttached(device);
   }
  }
 }

/**
 * The answer is not listened for; the next scan finds the permission once it is granted.
 */
private void requestPermission(UsbDevice device)
 {
 try
  {
  Intent intent = new Intent("com.jalvilix.midi.usb.USB_PERMISSION");
  // setPackage limits the broadcast to this app.
  intent.setPackage(context.getPackageName());
  // From API 31 on, a PendingIntent must say whether it is mutable; mutable lets the system add
  // its result extras to this broadcast.
  int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
  usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags));
  }
 catch (Exception e)
  {
  // The device was cached before this call, so after a failure it is not asked about again until
  // it is replugged.
  if (errorHandler != null)
   {
   errorHandler.onError(e);
   }
  }
 }

/**
 * Blocks until the scan thread has ended; devices still attached are not reported detached.
 */
void stop()
 {
 stopRequested = true;
 // Polls every 100 ms, so the wait can take the full one-second pause plus any scan still running.
 while (thread.isAlive())
  {
  try
   {
   Thread.sleep(100);
   }
  catch (InterruptedException e)
   {
   }
  }
 }
}
