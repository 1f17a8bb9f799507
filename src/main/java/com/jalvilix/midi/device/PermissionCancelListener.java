/*
 * Click handler for the Cancel button of the dialog PermissionRequestRunnable builds; onClick
 * takes no action of its own.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class PermissionCancelListener implements DialogInterface.OnClickListener
{
final PermissionRequestRunnable owner;

PermissionCancelListener(PermissionRequestRunnable owner)
 {
 this.owner = owner;
 }

@Override
public void onClick(DialogInterface dialog, int which)
 {
 }
}
