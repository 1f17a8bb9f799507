/*
 * Callback through which a bonded Bluetooth device is reported ready to be opened.
 */
package com.jalvilix.midi.device;

import android.bluetooth.BluetoothDevice;

public interface BluetoothDeviceReadyListener {
    public void onDeviceReady(BluetoothDevice device);
}
