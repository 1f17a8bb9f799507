/*
 * Shows a long-duration Toast with the given text when run; MidiDeviceManager posts it to its
 * handler, so it runs on that handler's thread.
 */
package com.jalvilix.midi.device;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final String message;

    ToastRunnable(Context context, String s)
    {
        super();
        this.context = context;
        message = s;
    }

    @Override
    public void run()
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
