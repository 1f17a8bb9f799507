/*
 * Checks Bluetooth through the system BluetoothManager. isBluetoothAvailable asks whether the
 * device has Bluetooth LE and an adapter; isBluetoothEnabled asks whether an adapter exists and is
 * switched on. On API 18 and up, both take the adapter from the manager; below that, they use the
 * default adapter.
 */
package com.jalvilix.android.common.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public final class BluetoothHelper {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isBluetoothAvailable(Context context) {
        // Any Throwable turns into false, including one from dereferencing a null manager.
        try {
            if (!DeviceFeatures.hasBluetoothLe(context)) {
                return false;
            }
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            } else {
                // Below API 18 the manager lookup above still runs, but its result goes unused.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            return bluetoothAdapter != null;
        }
        catch (Throwable e) {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isBluetoothEnabled(Context context) {
        // Unlike isBluetoothAvailable, this method skips the LE feature check and catches nothing;
        // a null manager returns false up front.
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }

        BluetoothAdapter mBluetoothAdapter = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (mBluetoothAdapter == null) {
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            return false;
        }
        return true;
    }
}
