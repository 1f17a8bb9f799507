/*
 * Shows a non-cancelable dialog that asks the user about opening a MIDI device, with every string
 * taken from MidiDeviceManager.activity. OK opens the device through PermissionGrantListener, and
 * Cancel takes no action. Dismissal removes deviceKey from showingBluetoothDialogs.
 */
package com.jalvilix.midi.device;

import android.content.Context;
import android.media.midi.MidiDeviceInfo;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.gstompercommon.StringIds;

final class PermissionRequestRunnable implements Runnable
{
final String deviceKey;
final String deviceName;
final MidiDeviceInfo info;
final Context context;

PermissionRequestRunnable(String deviceKey, String deviceName, MidiDeviceInfo info, Context context)
 {
 this.deviceKey = deviceKey;
 this.deviceName = deviceName;
 this.info = info;
 this.context = context;
 }

@Override
public void run()
 {
 // The message is formatted with deviceName and AppState.defaultName. Because setCancelable(false)
 // is used, a back press cannot close the dialog and only its two buttons end it.
 new MessageDialogBuilder(MidiDeviceManager.activity).setOnShowListener(new ShowDialogListener(this)).setOnDismissListener(new PermissionDismissListener(this)).setTitle(MidiDeviceManager.activity.getString(StringIds.permissionRequestTitle)).setMessage(MidiDeviceManager.activity.getString(StringIds.permissionRequestMessage, deviceName, AppState.defaultName)).setCancelable(false).setPositiveButton(MidiDeviceManager.activity.getString(StringIds.ok), new PermissionGrantListener(this)).setNegativeButton(MidiDeviceManager.activity.getString(StringIds.cancel), new PermissionCancelListener(this)).show();
 }
}
