package com.jalvilix.midi.device;

/**
 * Called with the address of a Bluetooth device that is gone or disconnected.
 */
public interface BluetoothAddressRemovedListener {
    public void onDeviceRemoved(String address);
}
