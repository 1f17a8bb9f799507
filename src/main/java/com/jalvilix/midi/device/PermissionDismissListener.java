/*
 * When the permission dialog is dismissed, removes the owner's deviceKey from
 * MidiDeviceManager.showingBluetoothDialogs, so the entry does not outlive the dialog.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class PermissionDismissListener implements DialogInterface.OnDismissListener
{
final PermissionRequestRunnable owner;

PermissionDismissListener(PermissionRequestRunnable owner)
 {
 this.owner = owner;
 }

@Override
public void onDismiss(DialogInterface dialog)
 {
 MidiDeviceManager.showingBluetoothDialogs.remove(owner.deviceKey);
 }
}
