package com.jalvilix.midi.usb;

import com.jalvilix.android.common.app.AppInfo;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.resources.DrawableIds;
import com.jalvilix.resources.StringIds;

/**
 * Posted when an attach brings the total to 2, the same limit that UsbAttachListener checks.
 */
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
 new MessageDialogBuilder(UsbMidi.activity).setTitle(UsbMidi.activity.getString(StringIds.portLimitTitle)).setMessage(UsbMidi.activity.getString(StringIds.portLimitMessage, 2, AppInfo.defaultName)).setIcon(DrawableIds.notificationIconId).setCancelable(false).setPositiveButton(UsbMidi.activity.getString(StringIds.ok), new PortLimitOkListener(this)).show();
 }
}
