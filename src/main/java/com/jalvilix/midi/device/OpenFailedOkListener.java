/*
 * Click handler for the OK button of the open-failure dialog; onClick takes no action of its own.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class OpenFailedOkListener implements DialogInterface.OnClickListener
{
final ShowOpenFailedRunnable owner;

OpenFailedOkListener(ShowOpenFailedRunnable owner)
 {
 this.owner = owner;
 }

@Override
public void onClick(DialogInterface dialog, int which)
 {
 }
}
