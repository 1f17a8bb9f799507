/*
 * Click handler for the OK button of the too-many-devices dialog; onClick takes no action of its
 * own.
 */
package com.jalvilix.midi.usb;

import android.content.DialogInterface;

class TooManyDevicesOkListener implements DialogInterface.OnClickListener
{
final TooManyDevicesRunnable owner;

TooManyDevicesOkListener(TooManyDevicesRunnable owner)
 {
 this.owner = owner;
 }

@Override
public void onClick(DialogInterface dialog, int which)
 {
 }
}
