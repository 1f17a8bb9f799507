/*
 * Click handler for the OK button of the device-attached dialog; onClick takes no action of its
 * own.
 */
package com.jalvilix.midi.usb;

import android.content.DialogInterface;

class DeviceAttachedOkListener implements DialogInterface.OnClickListener
{
final DeviceAttachedRunnable owner;

DeviceAttachedOkListener(DeviceAttachedRunnable owner)
 {
 this.owner = owner;
 }

@Override
public void onClick(DialogInterface dialog, int which)
 {
 }
}
