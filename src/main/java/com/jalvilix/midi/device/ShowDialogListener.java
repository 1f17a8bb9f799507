package com.jalvilix.midi.device;

import android.content.DialogInterface;

/**
 * Records the shown pairing dialog under its device address.
 */
class ShowDialogListener implements DialogInterface.OnShowListener
{ final PairDialog owner;

  ShowDialogListener(PairDialog owner)
  { this.owner = owner;
  }

  @Override
  public void onShow(DialogInterface dialog)
  { MidiDeviceManager.showingBluetoothDialogs.put(owner.address, dialog);
  }
}
