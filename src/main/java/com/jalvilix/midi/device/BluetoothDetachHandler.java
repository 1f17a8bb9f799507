/*
 * Forwards a removed Bluetooth address to MidiDeviceManager.dismissDialogs, which closes any
 * showing dialog stored under that address.
 */
package com.jalvilix.midi.device;

import android.content.Context;

final class BluetoothDetachHandler implements BluetoothAddressRemovedListener {
    final Context context;

    BluetoothDetachHandler(Context context1)
    {
        context = context1;
    }

    @Override
    public void onDeviceRemoved(String s)
    {
        MidiDeviceManager.dismissDialogs(s, context);
    }
}
