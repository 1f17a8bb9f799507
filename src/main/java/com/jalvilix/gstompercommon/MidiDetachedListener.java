/*
 * Handles each detached MIDI device by removing its port set from the panel. It then logs a
 * DETACHED_M event suffixed by transport: USB wins over Bluetooth, and any other device gets "
 * (UNKN)".
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.midi.device.BluetoothMidiDevice;
import com.jalvilix.midi.device.MidiDeviceDetachListener;

class MidiDetachedListener implements MidiDeviceDetachListener
{
    final GstomperBaseActivity activity;

    MidiDetachedListener(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onMidiDeviceDetached(BluetoothMidiDevice dev)
    {
        this.activity.panel.removeMidiReceiver(dev.getPortSet());
        String postfix = dev.isUsb() ? " (USB)" : (dev.isBluetooth() ? " (BLE)" : " (UNKN)");
        this.activity.onEventLogged("MIDI", "DETACHED_M" + postfix, (CharSequence) dev.getName());
    }
}
