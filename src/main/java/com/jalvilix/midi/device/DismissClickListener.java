/*
 * Button handler for the device-limit dialog; its click performs no action and only gives the
 * dialog a button.
 */
package com.jalvilix.midi.device;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final MidiLimitDialogRunnable parent;

    DismissClickListener(MidiLimitDialogRunnable midilimitdialogrunnable)
    {
        super();
        parent = midilimitdialogrunnable;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
