/*
 * Handles each attached MIDI device by registering its port set with the panel. It then logs a
 * MIDI event whose name depends on the device count and the transport.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.midi.device.BluetoothMidiDevice;
import com.jalvilix.midi.device.MidiDeviceAttachListener;
import com.jalvilix.midi.device.MidiDeviceManager;

class MidiAttachedListener implements MidiDeviceAttachListener
{
    final GstomperBaseActivity activity;

    MidiAttachedListener(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onMidiDeviceAttached(BluetoothMidiDevice device)
    {
        this.activity.panel.addMidiReceiver(device.getPortSet());

        // USB is tested before Bluetooth, so a device that reports both transports gets " (USB)".
        String postfix = device.isUsb() ? " (USB)" : (device.isBluetooth() ? " (BLE)" : " (UNKN)");
        // Example: with two or more devices counted and a Bluetooth device, the event is
        // "ATTACHED_MULTI_M (BLE)" with the device name.
        if (MidiDeviceManager.getDeviceCount() >= 2)
        {
            this.activity.onEventLogged("MIDI", "ATTACHED_MULTI_M" + postfix, (CharSequence) device.getName());
        }
        else
        {
            this.activity.onEventLogged("MIDI", "ATTACHED_M" + postfix, (CharSequence) device.getName());
        }
    }
}
