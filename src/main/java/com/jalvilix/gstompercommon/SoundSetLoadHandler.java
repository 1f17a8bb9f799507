/*
 * Receives the outcome of a sound-set load: code 0 carries the loaded AudioSourceGroup and opens
 * its sound settings for the stored index, code 99 carries an exception and shows an error naming
 * the sound set. Other codes are ignored.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine2.AudioSourceGroup;

class SoundSetLoadHandler extends Handler
{
    final GstomperDialogs dialogs;
    final int index;
    final String soundSetName;

    SoundSetLoadHandler(GstomperDialogs dialogs, int index, String soundSetName)
    {
        this.dialogs = dialogs;
        this.index = index;
        this.soundSetName = soundSetName;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
            {
                dialogs.showSoundSettings((AudioSourceGroup)msg.obj, index);
            }
            break;

            case 99:
            {
                // The cast expects msg.obj to hold a RuntimeException, which is what
                // SoundSetLoadRunnable catches.
                BaseScreen.buildErrorDialog(dialogs.activity2, "Unable to load Sound Set '" + soundSetName + "'!", (RuntimeException)msg.obj).show();
            }
            break;
        }
    }
}
