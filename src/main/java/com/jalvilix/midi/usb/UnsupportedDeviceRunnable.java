/*
 * Shows a non-cancelable dialog with the notification icon for a USB device that UsbAttachListener
 * could not open. It is posted when UsbManager.openDevice returns null. The device is named by
 * getDeviceName, which is its system path rather than a product name, together with
 * AppState.defaultName.
 */
package com.jalvilix.midi.usb;

import android.hardware.usb.UsbDevice;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.gstompercommon.DrawableIds;
import com.jalvilix.gstompercommon.StringIds;

class UnsupportedDeviceRunnable implements Runnable
{
final UsbAttachListener owner;
final UsbDevice device;

UnsupportedDeviceRunnable(UsbAttachListener owner, UsbDevice device)
 {
 this.owner = owner;
 this.device = device;
 }

@Override
public void run()
 {
 new MessageDialogBuilder(UsbMidiManager.activity).setTitle(UsbMidiManager.activity.getString(StringIds.unsupportedDeviceTitle)).setMessage(UsbMidiManager.activity.getString(StringIds.unsupportedDeviceMessage, device.getDeviceName(), AppState.defaultName)).setIcon(DrawableIds.notificationIconId).setCancelable(false).setPositiveButton(UsbMidiManager.activity.getString(StringIds.ok), new UnsupportedDeviceOkListener(this)).show();
 }
}
