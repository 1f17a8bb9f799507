/*
 * Click handler for the OK button of the port-limit dialog; onClick takes no action of its own.
 */
package com.jalvilix.midi.usb;

import android.content.DialogInterface;

class PortLimitOkListener implements DialogInterface.OnClickListener
{
final PortLimitRunnable owner;

PortLimitOkListener(PortLimitRunnable owner)
 {
 this.owner = owner;
 }

@Override
public void onClick(DialogInterface dialog, int which)
 {
 }
}
