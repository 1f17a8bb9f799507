/*
 * Asks the user whether to connect a bonded Bluetooth device, naming it and the app. While the
 * dialog shows, its show and dismiss listeners keep it in
 * MidiDeviceManager.showingBluetoothDialogs under the device address, so dismissDialogs can close
 * it when the device disappears. Connect opens the device through openBluetoothDevice2 with
 * onCallback true; Cancel does nothing.
 */
package com.jalvilix.midi.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.gstompercommon.StringIds;

final class BluetoothPairDialogRunnable implements Runnable {

    /**
     * Key under which this dialog is stored in showingBluetoothDialogs.
     */
    final String address;
    final BluetoothDevice device;
    final Context context;

    BluetoothPairDialogRunnable(String s, BluetoothDevice bluetoothdevice, Context context1) {
        address = s;
        device = bluetoothdevice;
        context = context1;
    }

    @Override
    public void run() {
        // Runs on the manager's handler and needs MidiDeviceManager.activity set;
        // cancel-on-outside-touch is off, so only a button closes it.
        new MessageDialogBuilder(MidiDeviceManager.activity).
                setOnShowListener(new PairDialogShowListener(this)).
                setOnDismissListener(new PairDialogDismissListener(this)).
                setTitle(
                        MidiDeviceManager.activity.getString(StringIds.bluetoothConnectTitle)).
                setMessage(
                        MidiDeviceManager.activity.getString(StringIds.bluetoothConnectMessage,
                                device.getName(), AppState.defaultName)).
                setCancelable(false).
                setPositiveButton(
                        MidiDeviceManager.activity.getString(StringIds.positiveLabel),
                        new ConnectClickListener(this)).
                setNegativeButton(
                        MidiDeviceManager.activity.getString(StringIds.negativeLabel),
                        new CancelClickListener(this)).
                show();
    }
}
