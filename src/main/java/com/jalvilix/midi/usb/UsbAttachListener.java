package com.jalvilix.midi.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.List;
import java.util.Set;

import com.jalvilix.time.TextEllipsizer;

/**
 * Opens a newly attached USB device, picks its ports and registers it. The total across USB and
 * MidiDeviceManager is capped at 2.
 */
final class UsbAttachListener
{
private final UsbManager manager;
private final Context context;

public UsbAttachListener(UsbManager manager, Context context)
 {
 this.manager = manager;
 this.context = context;
 }

public synchronized void onDeviceAttached(UsbDevice device)
 {
 // check whether the maximum of 2 devices in total has been reached
 if (UsbMidiManager.getTotalDeviceCount() >= 2)
  {
  // notify the user about capacity constraints via dialog
  UsbMidiManager.handler.post(new TooManyDevicesRunnable(this));
  }
 else
  {
  UsbMidiDevice midiDevice = new UsbMidiDevice();
  midiDevice.device = device;

  // initiate USB device communication
  midiDevice.connection = manager.openDevice(device);
  // When openDevice returns null, the device is neither added nor counted.
  if (midiDevice.connection == null)
   {
   UsbMidiManager.handler.post(new UnsupportedDeviceRunnable(this, device));
   }
  else
   {
   // The filters are reloaded from the XML resource on every attach.
   List deviceFilters = UsbDeviceFilter.loadFilters(context);

   // observe input from USB device
   Set inputPorts = UsbMidiEndpoints.createInputPorts(device, midiDevice.connection, deviceFilters, UsbMidiManager.midiEventListener);
   if (inputPorts.size() > 0)
    {
    UsbInputPort[] ports = (UsbInputPort[]) inputPorts.toArray(new UsbInputPort[inputPorts.size()]);
    // The ports come from a HashSet, so which one becomes ports[0] does not follow interface
    // order. All the others are closed.
    midiDevice.inputPort = ports[0];

    // Close secondary ports
    if (ports.length > 1)
     {
     for (int i = 1; i < ports.length; i++)
      {
      ports[i].close();
      }
     }
    }

   // prepare USB device to receive output for data transmission
   Set outputPorts = UsbMidiEndpoints.createOutputPorts(device, midiDevice.connection, deviceFilters);
   if (outputPorts.size() > 0)
    {
    UsbOutputPort[] ports = (UsbOutputPort[]) outputPorts.toArray(new UsbOutputPort[outputPorts.size()]);
    midiDevice.outputPort = ports[0];

    // Close secondary ports
    if (ports.length > 1)
     {
     for (int i = 1; i < ports.length; i++)
      {
      ports[i].close();
      }
     }
    }

   // get USB device brand and model name (if such information is available)
   midiDevice.name = TextEllipsizer.ellipsize(UsbMidiEndpoints.describeDevice(device, midiDevice.connection), 50, "...");

   // add new USB device to the array of USB MIDI devices
   UsbMidiManager.devices.add(midiDevice);

   // use name if available, otherwise device address
   String addressName;
   if (midiDevice.name != null)
    {
    addressName = midiDevice.name;
    }
   else
    {
    addressName = device.getDeviceName();
    }

   // notify user about USB device operation via toast
   UsbMidiManager.showToast(context, "USB MIDI device '" + addressName + "' has been attached." );

   // if USB MIDI is currently enabled, display attachment in a dialog
   if (UsbMidiManager.active)
    {
    UsbMidiManager.handler.post(new DeviceAttachedRunnable(this, addressName));
    }

   // notify the listener about the new device
   UsbMidiManager.permissionListener.onUsbDeviceAttached(midiDevice);

   // Checked after adding, so when this device brings the total to 2, the limit dialog appears
   // right away.
   if (UsbMidiManager.getTotalDeviceCount() >= 2)
    {
    UsbMidiManager.handler.post(new PortLimitRunnable(this));
    }
   }
  }
 }
}
