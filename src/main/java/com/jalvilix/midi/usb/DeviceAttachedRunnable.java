/*
 * Shows a non-cancelable dialog that names a newly attached USB MIDI device. UsbAttachListener
 * posts it through UsbMidiManager.handler when UsbMidiManager.active is set, after the device has
 * been added. Its OK button takes no extra action.
 */
package com.jalvilix.midi.usb;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.gstompercommon.StringIds;

class DeviceAttachedRunnable implements Runnable
{
final UsbAttachListener owner;
final String deviceName;

DeviceAttachedRunnable(UsbAttachListener owner, String deviceName)
 {
 this.owner = owner;
 this.deviceName = deviceName;
 }

@Override
public void run()
 {
 new MessageDialogBuilder(UsbMidiManager.activity).setTitle(UsbMidiManager.activity.getString(StringIds.deviceAttachedTitle)).setMessage(UsbMidiManager.activity.getString(StringIds.deviceAttachedMessage, deviceName)).setCancelable(false).setPositiveButton(UsbMidiManager.activity.getString(StringIds.ok), new DeviceAttachedOkListener(this)).show();
 }
}
