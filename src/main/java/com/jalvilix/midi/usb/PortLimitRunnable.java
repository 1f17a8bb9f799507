/*
 * Shows a non-cancelable dialog with the notification icon, built from the portLimit strings.
 * UsbAttachListener posts it right after an attachment brings the total device count to 2 or more.
 * The message is formatted with the number 2 and AppState.defaultName.
 */
package com.jalvilix.midi.usb;

import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.gstompercommon.DrawableIds;
import com.jalvilix.gstompercommon.StringIds;

class PortLimitRunnable implements Runnable
{
final UsbAttachListener owner;

PortLimitRunnable(UsbAttachListener owner)
 {
 this.owner = owner;
 }

@Override
public void run()
 {
 new MessageDialogBuilder(UsbMidiManager.activity).setTitle(UsbMidiManager.activity.getString(StringIds.portLimitTitle)).setMessage(UsbMidiManager.activity.getString(StringIds.portLimitMessage, 2, AppState.defaultName)).setIcon(DrawableIds.notificationIconId).setCancelable(false).setPositiveButton(UsbMidiManager.activity.getString(StringIds.ok), new PortLimitOkListener(this)).show();
 }
}
