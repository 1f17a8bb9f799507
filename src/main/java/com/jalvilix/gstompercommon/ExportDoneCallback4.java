/*
 * When its tick fires, sends a message with what 1 to the handler of the ExportRunnable it was
 * built with.
 */
package com.jalvilix.gstompercommon;

import android.os.Message;

import com.jalvilix.timing.TickListener;

class ExportDoneCallback4 implements TickListener
{
    final ExportRunnable runnable;

    ExportDoneCallback4(ExportRunnable runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public void onTick()
    {
        final Message msg = new Message();

        // Code 1 means done; code 0 is the failure message ExportRunnable sends.
        msg.what = 1;

        runnable.handler.sendMessage(msg);
    }
}
