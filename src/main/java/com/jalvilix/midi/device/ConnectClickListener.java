/*
 * Positive-button handler for the Bluetooth pairing dialog: opens the dialog's device through
 * openBluetoothDevice2 with onCallback true, which checks the device limit instead of asking
 * again.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class ConnectClickListener implements DialogInterface.OnClickListener {
    final BluetoothPairDialogRunnable parent;

    ConnectClickListener(BluetoothPairDialogRunnable bluetoothpairdialogrunnable) {
        super();
        parent = bluetoothpairdialogrunnable;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        MidiDeviceManager.openBluetoothDevice2(parent.device, parent.context, true);
    }
}
