/*
 * Removes the open-failure dialog's entry, keyed by the Bluetooth device address, from
 * MidiDeviceManager.showingUsbDialogs when the dialog is dismissed.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class OpenFailedDismissListener implements DialogInterface.OnDismissListener
{
final ShowOpenFailedRunnable owner;

OpenFailedDismissListener(ShowOpenFailedRunnable owner)
 {
 this.owner = owner;
 }

@Override
public void onDismiss(DialogInterface dialog)
 {
 MidiDeviceManager.showingUsbDialogs.remove(owner.listener.device.getAddress());
 }
}
