/*
 * Loads a file into the audio engine on whichever thread runs it and reports back through the
 * handler. A thrown exception becomes message 0 with the exception in obj. Success or failure, the
 * finally block then builds a Ticker that calls DelayedMessageCallback, which sends message 1 to
 * the same handler.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.timing.Ticker;

class    LoadFileRunnable
implements Runnable
{
    final StompHost owner;
    final String path;
    final String name;
    /**
     * Receives both messages, 0 on failure and 1 after the delay.
     */
    final Handler handler;

    LoadFileRunnable(StompHost owner, String path, String name, Handler handler)
    {
        this.owner = owner;
        this.path = path;
        this.name = name;
        this.handler = handler;
    }

    @Override
    public void    run()
    {
        try{
            // Any Exception is caught, so run itself never throws out of the load.
            owner.audioEngineRef.loadFile(path, name);
        }
        catch(Exception ex)
        {
            // message 0 carries the exception
            Message    msg = new Message();
            msg.what = 0;
            msg.obj = ex;
            handler.sendMessage(msg);
        }
        finally {
            // Because this sits in finally, message 1 follows success and failure alike; a failed
            // load sends 0 first, and 1 comes later.
            new Ticker(
                    600,
                    new DelayedMessageCallback(this));
        }
    }
}
