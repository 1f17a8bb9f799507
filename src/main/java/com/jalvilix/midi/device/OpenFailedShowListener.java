/*
 * Stores the shown open-failure dialog in MidiDeviceManager.showingUsbDialogs under the Bluetooth
 * device address, until OpenFailedDismissListener removes that entry.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class OpenFailedShowListener implements DialogInterface.OnShowListener
{
final ShowOpenFailedRunnable owner;

OpenFailedShowListener(ShowOpenFailedRunnable owner)
 {
 this.owner = owner;
 }

@Override
public void onShow(DialogInterface dialog)
 {
 MidiDeviceManager.showingUsbDialogs.put(owner.listener.device.getAddress(), dialog);
 }
}
