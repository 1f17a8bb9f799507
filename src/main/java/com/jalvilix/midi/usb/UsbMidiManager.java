/*
 * Holds the static state of the direct USB MIDI path: the opened devices, the listeners, the UI
 * handler and the device monitor. The init that takes arguments stores the listeners and, when no
 * monitor exists, builds the attach and detach handlers and starts a monitor. release stops the
 * monitor, can close the devices, and drops the references. The no-argument init only marks USB
 * MIDI as enabled and makes the monitor skip devices the platform MIDI service has registered;
 * release leaves that mark set.
 */
package com.jalvilix.midi.usb;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;

import com.jalvilix.common.collection.ArrayQueue;
import com.jalvilix.midi.core.MidiErrorHandler;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.midi.device.MidiDeviceManager;

/**
 * Common class shared by USB MIDI devices
 */

public final class UsbMidiManager
{
/**
 * Static state shared by the USB MIDI classes; init fills it and release clears it.
 */
static Handler handler;

static UsbDeviceDetachListener connectionListener;
static UsbDeviceAttachListener permissionListener;
static MidiParserListener midiEventListener;

static Activity activity;

/**
 * getDevice and release cast items to UsbMidiDevice[], so the queue must hold that element type;
 * only the first size entries are devices.
 */
static ArrayQueue devices = new ArrayQueue(UsbMidiDevice.class, 8);

static UsbAttachListener attachHandler = null;
static UsbDetachListener detachHandler = null;

static private UsbDeviceMonitor monitor = null;

static MidiErrorHandler deviceListener = null;

static boolean active = false;

static void showToast(Context context, String message)
 {
 // Before init and after release the handler is null, and the message is silently dropped.
 if (handler != null)
  {
  handler.post(new ToastRunnable(context, message));
  }
 }

public static void init(Context context, Activity mainActivity, MidiParserListener listener, MidiErrorHandler errorHandler, UsbDeviceAttachListener permissionHandler, UsbDeviceDetachListener connectionHandler)
 {
 activity = mainActivity;
 deviceListener = errorHandler;
 permissionListener = permissionHandler;
 connectionListener = connectionHandler;

 // Handler() binds to the looper of the thread calling init, so posted toasts and dialogs run on
 // that thread.
 if (handler == null)
  {
  handler = new Handler();
  }

 // Only the first init after release builds the monitor. Later calls keep the earlier MIDI listener
 // and attach and detach handlers, while activity and the other listeners are replaced.
 if (monitor == null)
  {
  midiEventListener = listener;

  final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
  attachHandler = new UsbAttachListener(usbManager, context);
  detachHandler = new UsbDetachListener(context);

  monitor = new UsbDeviceMonitor(context, usbManager, deviceListener, attachHandler, detachHandler);
  }
 }

public static void release(boolean closeDevices)
 {
 if (monitor != null)
  {
  // stop blocks until the scan thread has ended, so no scan runs while the devices are closed and
  // the handlers dropped.
  monitor.stop();
  monitor = null;
  }

 // close(true) closes each connection before dropping its reference.
 if (closeDevices)
  {
  if (devices.size > 0)
   {
   for (int i = 0; i < devices.size; i++)
    {
    ((UsbMidiDevice[]) devices.items)[i].close(true);
    }

   devices.clear();
   }
  }

 // release references to listeners in other objects

 attachHandler = null;
 detachHandler = null;

 permissionListener = null;
 connectionListener = null;

 midiEventListener = null;

 // release reference to activity object and message handler

 handler = null;
 activity = null;
 }

public static void init()		// enable USB MIDI
 {
 // Neither this flag nor the monitor's enabled flag is cleared by release.
 active = true;

 UsbDeviceMonitor.enabled = true;
 }

public static boolean isEnabled()	// returns whether USB MIDI is enabled
 {
 return active;
 }

/**
 * From M on, devices counted by MidiDeviceManager join the total, but only while USB MIDI is
 * enabled.
 */
static int getTotalDeviceCount()
 {
 if (active && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
  {
  // Example: 2 direct devices and 1 from MidiDeviceManager give 3 on API 23 and later with USB
  // MIDI enabled, and 2 otherwise.
  return getDeviceCount() + MidiDeviceManager.getDeviceCount();
  }
 else
  {
  return getDeviceCount();
  }
 }

public static int getDeviceCount()
 {
 return devices.size;
 }

public static UsbMidiDevice getDevice(int index)
 {
 // No bounds check against size: index must lie from 0 to getDeviceCount() - 1.
 return ((UsbMidiDevice[]) devices.items)[index];
 }
}
