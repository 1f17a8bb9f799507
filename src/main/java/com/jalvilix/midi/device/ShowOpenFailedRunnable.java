/*
 * Shows the dialog reporting that a Bluetooth MIDI device failed to open.
 * BluetoothDeviceOpenedListener posts it through MidiDeviceManager.handler when onDeviceOpened
 * receives null. While the dialog is shown it is held in showingUsbDialogs under the device
 * address, and dismissal removes that entry.
 */
package com.jalvilix.midi.device;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.gstompercommon.DrawableIds;
import com.jalvilix.gstompercommon.StringIds;

class ShowOpenFailedRunnable implements Runnable
{
final BluetoothDeviceOpenedListener listener;

ShowOpenFailedRunnable(BluetoothDeviceOpenedListener listener)
 {
 this.listener = listener;
 }

@Override
public void run()
 {
 // The device is named by listener.device.getName(). Because the dialog cannot be cancelled, OK is
 // the only way to leave it.
 new MessageDialogBuilder(MidiDeviceManager.activity).setOnShowListener(new OpenFailedShowListener(this)).setOnDismissListener(new OpenFailedDismissListener(this)).setTitle(MidiDeviceManager.activity.getString(StringIds.openFailedTitle)).setMessage(MidiDeviceManager.activity.getString(StringIds.openFailedMessage, listener.device.getName(), AppState.defaultName)).setIcon(DrawableIds.notificationIconId).setCancelable(false).setPositiveButton(MidiDeviceManager.activity.getString(StringIds.ok), new OpenFailedOkListener(this)).show();
 }
}
