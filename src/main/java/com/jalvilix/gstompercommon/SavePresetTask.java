/*
 * Saves a preset from a worker thread while holding the global audio lock. It clears the current
 * pattern's state, packs the given channel and the pattern's modulators, control, extra modulators
 * and master into a SongData, and writes it through SoundFolders. Progress goes to the editor's
 * progress bar, then the engine is committed. A failure is posted to the given handler instead of
 * being thrown, and once the lock is held the progress bar is dismissed and the lock released
 * whether or not the save succeeded.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.library.SongData;
import com.jalvilix.audio.library.SoundFolders;

class SavePresetTask implements Runnable
{
    final GstomperDialogs editor;
    final NoteGridPart channel;
    final String name;
    final boolean keepLocation;
    final Handler handler;

    SavePresetTask(GstomperDialogs dialogs, NoteGridPart state, String n, boolean keep, Handler h)
    {
        editor = dialogs;
        channel = state;
        name = n;
        keepLocation = keep;
        handler = h;
    }

    @Override
    public void run()
    {
        // If the lock cannot be taken, the task returns without saving.
        if (GstomperDialogs.acquireAudioLock())
        {
            try
            {
                SaveProgressListener progressListener = new SaveProgressListener(this);
                AudioSourceGroup sourceGroup = editor.audioEngineRef.getCurrentPattern();
                // State is cleared before the pattern's parts are packed below, so the saved data
                // reflects the pattern after clearAllState.
                sourceGroup.clearAllState();

                SongData presetData = new SongData();
                presetData.header = channel;
                presetData.slots = sourceGroup.modulators;
                presetData.meta = sourceGroup.control;
                presetData.extras = sourceGroup.extraModulators;
                presetData.info = sourceGroup.master;

                SoundFolders.saveSampleData(presetData, name, keepLocation, progressListener);
                editor.audioEngineRef.commit();
                // the screen that asked for the save goes on
                editor.runCallback();
            }
            catch (Exception e)
            {
                // The exception travels in msg.obj, so SaveErrorHandler reports it on its own
                // thread rather than on this worker.
                Message msg = new Message();
                msg.obj = e;
                handler.sendMessage(msg);
            }
            finally
            {
                editor.progressBar.dismiss();
                GstomperDialogs.releaseAudioLock();
            }
        }
    }
}
