/*
 * Shows a non-cancelable dialog with the notification icon. UsbAttachListener posts it instead of
 * opening a newly attached device when the total device count is already 2 or more. Both the title
 * and the message are formatted with 2.
 */
package com.jalvilix.midi.usb;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.gstompercommon.DrawableIds;
import com.jalvilix.gstompercommon.StringIds;

class TooManyDevicesRunnable implements Runnable
{
final UsbAttachListener owner;

TooManyDevicesRunnable(UsbAttachListener owner)
 {
 this.owner = owner;
 }

@Override
public void run()
 {
 new MessageDialogBuilder(UsbMidiManager.activity).setTitle(UsbMidiManager.activity.getString(StringIds.tooManyDevicesTitle, 2)).setMessage(UsbMidiManager.activity.getString(StringIds.tooManyDevicesMessage, 2)).setIcon(DrawableIds.notificationIconId).setCancelable(false).setPositiveButton(UsbMidiManager.activity.getString(StringIds.ok), new TooManyDevicesOkListener(this)).show();
 }
}
