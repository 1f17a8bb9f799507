/*
 * Relays MidiManager device notifications to MidiDeviceManager, passing along the context given at
 * construction. Added devices go to addMidiDevice and removed devices go to detachDevice. Status
 * changes are ignored.
 */
package com.jalvilix.midi.device;

import android.content.Context;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiManager;

final class DeviceCallbackImpl extends MidiManager.DeviceCallback
{ final Context context;

  DeviceCallbackImpl(Context contextArg)
  { this.context = contextArg;
  }

  @Override
  public void onDeviceAdded(MidiDeviceInfo device) 
  { MidiDeviceManager.addMidiDevice(device, context);
  }

  @Override
  public void onDeviceRemoved(MidiDeviceInfo device) 
  { MidiDeviceManager.detachDevice(device, context);
  }

  @Override
  public void onDeviceStatusChanged(MidiDeviceStatus status) 
  { // do nothing
  }
}
