/*
 * Records the shown pairing dialog in showingBluetoothDialogs under its device address so
 * dismissDialogs can close it; a second dialog for that address replaces the entry.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class PairDialogShowListener implements DialogInterface.OnShowListener
{

    final BluetoothPairDialogRunnable parent;

    PairDialogShowListener(BluetoothPairDialogRunnable bluetoothpairdialogrunnable)
    {
        super();
        parent = bluetoothpairdialogrunnable;
    }

    @Override
    public void onShow(DialogInterface dialoginterface)
    {
        MidiDeviceManager.showingBluetoothDialogs.put(parent.address, dialoginterface);
    }
}
