package com.jalvilix.midi.device;

import android.content.DialogInterface;

/**
 * Records the shown permission dialog under its device key.
 */
class ShowDialogListener implements DialogInterface.OnShowListener
{ final PermissionRequestRunnable owner;

  ShowDialogListener(PermissionRequestRunnable owner)
  { this.owner = owner;
  }

  @Override
  public void onShow(DialogInterface dialog)
  { MidiDeviceManager.showingBluetoothDialogs.put(owner.deviceKey, dialog);
  }
}
