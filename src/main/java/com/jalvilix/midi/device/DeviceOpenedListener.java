/*
 * Result callback for opening a MIDI device; it remembers the device info, display name and
 * context. A null device means the open failed, so a DeviceOpenFailureDialog is posted to
 * MidiDeviceManager.handler. Otherwise the device, name and context are passed to
 * MidiDeviceManager.attachOpenedDevice.
 */
package com.jalvilix.midi.device;

import android.content.Context;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;

final class DeviceOpenedListener implements MidiManager.OnDeviceOpenedListener 
{ final MidiDeviceInfo deviceInfo;
  final String deviceName;
  final Context context;

  DeviceOpenedListener(MidiDeviceInfo deviceInfoArg, String deviceStringArg, Context contextArg)
  { this.deviceInfo = deviceInfoArg;
    this.deviceName = deviceStringArg;
    this.context = contextArg;
  }

  @Override
  public void onDeviceOpened(MidiDevice device)
  { if (device == null)
    { // report failure via the manager's handler
      MidiDeviceManager.handler.post(new DeviceOpenFailureDialog(this));
    }
    else
    { MidiDeviceManager.attachOpenedDevice(device, deviceName, context);
    }
  }
}
