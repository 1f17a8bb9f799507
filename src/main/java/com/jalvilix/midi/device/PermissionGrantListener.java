/*
 * When OK is pressed on the permission dialog, calls MidiDeviceManager.openMidiDevice again with
 * the owner's info and context, passing true as the third argument.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class PermissionGrantListener implements DialogInterface.OnClickListener
{
final PermissionRequestRunnable owner;

PermissionGrantListener(PermissionRequestRunnable owner)
 {
 this.owner = owner;
 }

@Override
public void onClick(DialogInterface dialog, int which)
 {
 MidiDeviceManager.openMidiDevice(owner.info, owner.context, true);
 }
}
