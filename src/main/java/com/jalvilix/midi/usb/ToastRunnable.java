package com.jalvilix.midi.usb;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a long toast; showToast posts it through UsbMidiManager.handler.
 */
final class ToastRunnable implements Runnable
{
final Context context;
final String message;

ToastRunnable(Context context, String message)
 {
 this.context = context;
 this.message = message;
 }

@Override
public void run()
 {
 Toast.makeText(context, message, Toast.LENGTH_LONG).show();
 }
}
