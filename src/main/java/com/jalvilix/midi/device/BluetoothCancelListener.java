/*
 * Click handler that keeps a BluetoothLimitDialogRunnable owner; onClick takes no action, so a
 * click adds nothing to what the dialog itself does.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class BluetoothCancelListener implements DialogInterface.OnClickListener
{
final BluetoothLimitDialogRunnable owner;

BluetoothCancelListener(BluetoothLimitDialogRunnable owner)
 {
 this.owner = owner;
 }

@Override
public void onClick(DialogInterface dialog, int which)
 {
 }
}
