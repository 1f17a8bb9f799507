/*
 * Loads a pattern header from the path while holding the shared audio lock, with progress fed to
 * the bar through SoundSetLoadProgressListener. It posts what 0 with the result or what 99 with a
 * RuntimeException to the handler, then closes the progress bar and releases the lock.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.util.ProgressListener;

class SoundSetLoadRunnable implements Runnable
{
    final GstomperDialogs dialogs;
    final String path;
    final Handler handler;

    SoundSetLoadRunnable(GstomperDialogs dialogs, String path, Handler handler)
    {
        this.dialogs = dialogs;
        this.path = path;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        // If the lock cannot be taken, nothing is loaded, no message is sent and the progress bar
        // is not dismissed.
        if ( GstomperDialogs.acquireAudioLock() )
        {
            try
            {
                final ProgressListener lis = new SoundSetLoadProgressListener(this);
                final AudioSourceGroup pattern = dialogs.loadPatternHeader(path, lis);

                final Message msg = new Message();

                msg.what = 0;
                msg.obj = pattern;

                // Sending from the worker lets the handler use the result on its own thread.
                handler.sendMessage(msg);
            }
            catch (final RuntimeException ex)
            {
                final Message msg = new Message();

                msg.what = 99;
                msg.obj = ex;

                handler.sendMessage(msg);
            }
            finally
            {
                // Runs after either message, so the bar closes and the lock is released on success
                // and on a RuntimeException alike.
                dialogs.progressBar.dismiss();

                GstomperDialogs.releaseAudioLock();
            }
        }
    }
}
