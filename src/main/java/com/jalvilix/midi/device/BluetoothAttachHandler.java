/*
 * Adapts the device-ready callback to MidiDeviceManager.attachBluetoothDevice, which posts a
 * pairing dialog, using the context captured at construction.
 */
package com.jalvilix.midi.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

final class BluetoothAttachHandler implements BluetoothDeviceReadyListener {

    final Context context;

    BluetoothAttachHandler(Context context1) {
        context = context1;
    }

    @Override
    public void onDeviceReady(BluetoothDevice bluetoothdevice) {
        MidiDeviceManager.attachBluetoothDevice(bluetoothdevice, context);
    }
}
