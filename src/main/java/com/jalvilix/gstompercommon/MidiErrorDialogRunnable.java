/*
 * Deferred job that shows a simple error dialog on the listener's activity. The dialog is titled
 * for a MIDI device error and carries the stored exception.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.android.common.dialog.ErrorDialogs;

class MidiErrorDialogRunnable implements Runnable
{
    final MidiErrorListener listener;
    final Exception exception;

    MidiErrorDialogRunnable(MidiErrorListener listener, Exception exception)
    {
        this.listener = listener;
        this.exception = exception;
    }

    @Override
    public void run() {
        ErrorDialogs.buildSimpleErrorDialog(listener.activity, "M MIDI Device Error", exception).show();
    }
}
