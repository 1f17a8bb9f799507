/*
 * When the open-failure dialog closes, removes its entry from MidiDeviceManager.showingUsbDialogs,
 * keyed by the device id as a string.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class FailureDismissListener implements DialogInterface.OnDismissListener
{ final DeviceOpenFailureDialog owner;

  FailureDismissListener(DeviceOpenFailureDialog owner)
  { this.owner = owner;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  { MidiDeviceManager.showingUsbDialogs.remove(String.valueOf(owner.opener.deviceInfo.getId()));
  }
}
