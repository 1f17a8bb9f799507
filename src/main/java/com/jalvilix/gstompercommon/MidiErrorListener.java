/*
 * On a MIDI error, queues the error dialog on the activity's handler. It then reports the setting
 * change at once, without waiting for the dialog to be shown.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.midi.core.MidiErrorHandler;

class MidiErrorListener implements MidiErrorHandler
{
    final GstomperBaseActivity activity;

    MidiErrorListener(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e)
    {
        this.activity.handler.post(new MidiErrorDialogRunnable(this, e));

        this.activity.onSettingChanged("M MIDI Device Error", false);
    }
}
