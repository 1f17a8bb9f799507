/*
 * Callback through which a Bluetooth device is reported gone, identified only by its address
 * string.
 */
package com.jalvilix.midi.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import java.util.HashMap;
import java.util.Iterator;

@TargetApi(23)
class BluetoothGattTracker extends BluetoothGattCallback {

    /**
     * Address string to BluetoothGatt; an entry exists only after onServicesDiscovered reported
     * success for that connection.
     */
    private final HashMap gattByAddress = new HashMap();

    BluetoothGattTracker() {
    }

    /**
     * True means services were discovered on a stored connection, not merely that a link came up.
     */
    boolean isConnected(BluetoothDevice device) {
        synchronized (gattByAddress) {
            return gattByAddress.containsKey(device.getAddress());
        }
    }

    BluetoothGatt getGatt(BluetoothDevice bluetoothdevice) {
        synchronized (gattByAddress) {
            return (BluetoothGatt) gattByAddress.get(bluetoothdevice.getAddress());
        }
    }

    /**
     * Disconnects, closes and forgets the stored connection; an address with no entry is ignored.
     */
    private void disconnect(String address) {
        synchronized (gattByAddress) {
            BluetoothGatt gatt = (BluetoothGatt) gattByAddress.get(address);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gattByAddress.remove(address);
            }
    	}
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt bluetoothgatt, int status, int newState) {
        super.onConnectionStateChange(bluetoothgatt, status, newState);
        // 2 = connected, 0 = disconnected
        if (newState == 2)
            if (!gattByAddress.containsKey(bluetoothgatt.getDevice().getAddress())) {
                if (!bluetoothgatt.discoverServices())
                    disconnect(bluetoothgatt.getDevice().getAddress());
            }
        // A dropped link removes and closes the stored connection, so isConnected turns false for
        // that device.
        if (newState == 0)
            disconnect(bluetoothgatt.getDevice().getAddress());
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt bluetoothgatt, int status) {
        super.onServicesDiscovered(bluetoothgatt, status);
        // Status 0 is BluetoothGatt.GATT_SUCCESS; a failed discovery leaves the device out of the
        // map.
        if (status == 0) {
            String address = bluetoothgatt.getDevice().getAddress();
            synchronized (gattByAddress) {
                gattByAddress.put(address, bluetoothgatt);
            }
        }
    }

    /**
     * Closes every stored connection and empties the map inside one lock, so no lookup sees a
     * closed connection still stored.
     */
    void disconnectAll() {
        synchronized (gattByAddress) {
            Iterator disconnectIterator;
            for (disconnectIterator = gattByAddress.values().iterator(); disconnectIterator.hasNext(); ) {
                BluetoothGatt gatt = (BluetoothGatt) disconnectIterator.next();
                gatt.disconnect();
                gatt.close();
            }
            gattByAddress.clear();
        }
    }
}
