package com.jalvilix.midi.usb;

import android.hardware.usb.UsbDevice;

import com.jalvilix.android.common.app.AppInfo;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.resources.DrawableIds;
import com.jalvilix.resources.StringIds;

/**
 * Shown when openDevice returns null. The message names the device by its system device name,
 * since no name was read.
 */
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
 new MessageDialogBuilder(UsbMidi.activity).setTitle(UsbMidi.activity.getString(StringIds.unsupportedDeviceTitle)).setMessage(UsbMidi.activity.getString(StringIds.unsupportedDeviceMessage, device.getDeviceName(), AppInfo.defaultName)).setIcon(DrawableIds.notificationIconId).setCancelable(false).setPositiveButton(UsbMidi.activity.getString(StringIds.ok), new UnsupportedDeviceOkListener(this)).show();
 }
}
