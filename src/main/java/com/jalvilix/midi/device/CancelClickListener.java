/*
 * Negative-button handler for the Bluetooth pairing dialog; its click performs no action, so the
 * device is not opened.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final BluetoothPairDialogRunnable parent;

    CancelClickListener(BluetoothPairDialogRunnable bluetoothpairdialogrunnable) {
        super();
        parent = bluetoothpairdialogrunnable;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
