/*
 * Sends message 1 to the handler of the LoadFileRunnable it holds each time its tick fires, using
 * a new Message per send.
 */
package com.jalvilix.gstompercommon;

import android.os.Message;

import com.jalvilix.timing.TickListener;

class    DelayedMessageCallback
implements TickListener
{
    /**
     * Only the handler is read from this runnable.
     */
    final LoadFileRunnable task;

    DelayedMessageCallback(LoadFileRunnable task)
    {
        this.task = task;
    }

    ////////////////////////////////
    // TickListener.onTick()      //
    ////////////////////////////////

    @Override
    public void onTick()
    {
        Message    msg = new Message();
        msg.what = 1;
        task.handler.sendMessage(msg);
    }
}
