/*
 * Hands each detached USB device to a new UsbDetachTask started with execute, so the detach work
 * runs inside that task.
 */
package com.jalvilix.midi.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

final class UsbDetachListener
{
final Context context;

public UsbDetachListener(Context context)
 {
 this.context = context;
 }

public synchronized void onDeviceDetached(UsbDevice device)
 {
 new UsbDetachTask(this, device).execute(device);
 }
}
