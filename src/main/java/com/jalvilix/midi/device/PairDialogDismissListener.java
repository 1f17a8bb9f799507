/*
 * Removes the pairing dialog's entry from showingBluetoothDialogs on dismissal, so dismissDialogs
 * stops finding it; PairDialogShowListener adds the entry.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class PairDialogDismissListener implements DialogInterface.OnDismissListener {
    final BluetoothPairDialogRunnable parent;

    PairDialogDismissListener(BluetoothPairDialogRunnable bluetoothpairdialogrunnable) {
        super();
        parent = bluetoothpairdialogrunnable;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        MidiDeviceManager.showingBluetoothDialogs.remove(parent.address);
    }
}
