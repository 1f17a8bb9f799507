/*
 * Handles each attached USB MIDI device by registering its port set with the panel. It then logs
 * an event named by device count, with " (fallback)" appended when the manager reports fallback.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.midi.usb.UsbDevice;
import com.jalvilix.midi.usb.UsbDeviceAttachListener;
import com.jalvilix.midi.usb.UsbDeviceManager;

class UsbDeviceAttachedListener implements UsbDeviceAttachListener
{
    final GstomperBaseActivity activity;

    UsbDeviceAttachedListener(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onUsbDeviceAttached(UsbDevice device)
    {
        this.activity.panel.addMidiReceiver(device.getPortSet());

        String postfix = UsbDeviceManager.isFallback() ? " (fallback)" : "";
        // Example: with two devices counted and no fallback, the event is "ATTACHED_MULTI_C" with
        // the device name.
        if (UsbDeviceManager.getDeviceCount() >= 2)
        {
            this.activity.onEventLogged("MIDI", "ATTACHED_MULTI_C" + postfix, (CharSequence) device.getName());
        }
        else
        {
            this.activity.onEventLogged("MIDI", "ATTACHED_C" + postfix, (CharSequence) device.getName());
        }
    }
}
