/*
 * When the open-failure dialog appears, stores it in MidiDeviceManager.showingUsbDialogs under the
 * device id as a string, the same key the dismiss listener removes.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class FailureShowListener implements DialogInterface.OnShowListener
{ final DeviceOpenFailureDialog owner;

  FailureShowListener(DeviceOpenFailureDialog owner)
  { this.owner = owner;
  }
  
  @Override
  public void onShow(DialogInterface dialog)
  { MidiDeviceManager.showingUsbDialogs.put(String.valueOf(owner.opener.deviceInfo.getId()), dialog);
  }
}
