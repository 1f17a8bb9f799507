/*
 * Handles each detached USB MIDI device by removing its port set from the panel. It then logs
 * DETACHED_C, with " (fallback)" appended when the manager reports fallback and no suffix
 * otherwise.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.midi.usb.UsbDevice;
import com.jalvilix.midi.usb.UsbDeviceDetachListener;
import com.jalvilix.midi.usb.UsbDeviceManager;

class UsbDeviceDetachedListener implements UsbDeviceDetachListener
{
    final GstomperBaseActivity activity;

    UsbDeviceDetachedListener(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onUsbDeviceDetached(UsbDevice dev)
    {
        this.activity.panel.removeMidiReceiver(dev.getPortSet());
        String postfix = UsbDeviceManager.isFallback() ? " (fallback)" : "";
        this.activity.onEventLogged("MIDI", "DETACHED_C" + postfix, (CharSequence) dev.getName());
    }
}
