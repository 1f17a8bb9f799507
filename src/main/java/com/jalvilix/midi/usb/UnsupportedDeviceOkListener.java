/*
 * Click handler for the OK button of the unsupported-device dialog; onClick takes no action of its
 * own.
 */
package com.jalvilix.midi.usb;

import android.content.DialogInterface;

class UnsupportedDeviceOkListener implements DialogInterface.OnClickListener
{
final UnsupportedDeviceRunnable owner;

UnsupportedDeviceOkListener(UnsupportedDeviceRunnable owner)
 {
 this.owner = owner;
 }

@Override
public void onClick(DialogInterface dialog, int which)
 {
 }
}
