/*
 * Handles the OK button of the device open-failure dialog; it takes no action itself.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class FailureOkListener implements DialogInterface.OnClickListener
{ final DeviceOpenFailureDialog owner;

  FailureOkListener(DeviceOpenFailureDialog owner)
  { this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  { // ok
  }
}
