/*
 * Runnable that DeviceOpenedListener posts when a MIDI device fails to open. run builds and shows
 * a non-cancelable message dialog on MidiDeviceManager.activity whose message names the device and
 * AppState.defaultName. Its show and dismiss listeners add and remove the dialog in
 * MidiDeviceManager.showingUsbDialogs under the device id, and the OK button's listener takes no
 * action itself.
 */
package com.jalvilix.midi.device;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.resources.NotificationIcons;
import com.jalvilix.gstompercommon.StringIds;

class DeviceOpenFailureDialog implements Runnable
{ final DeviceOpenedListener opener;

  DeviceOpenFailureDialog(DeviceOpenedListener opener)
  { this.opener = opener;
  }
  
  @Override
  public void run()
  { (new MessageDialogBuilder(MidiDeviceManager.activity))
    .setOnShowListener(new FailureShowListener(this))
    .setOnDismissListener(new FailureDismissListener(this))
    .setTitle(MidiDeviceManager.activity.getString(StringIds.deviceOpenFailedTitle))
    .setMessage(MidiDeviceManager.activity.getString(StringIds.deviceOpenFailedMessage, opener.deviceName, AppState.defaultName))
    .setIcon(NotificationIcons.notificationIconId)
    .setCancelable(false)
    .setPositiveButton(MidiDeviceManager.activity.getString(StringIds.ok), new FailureOkListener(this))
    .show();
  }
}
