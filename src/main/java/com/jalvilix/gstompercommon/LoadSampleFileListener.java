/*
 * Handles a file chosen in the browser by loading it into a voice slot on a separate thread. It
 * builds the sample info and decides whether to show progress. It then starts a thread running
 * SampleLoadTask, together with a SampleLoadErrorHandler and a SampleLoadProgressListener that
 * both report back through this object's owner.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;

import com.jalvilix.util.ProgressListener;
import com.jalvilix.audio.engine.SampleCache;
import com.jalvilix.audio.engine.SamplePlayer;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class LoadSampleFileListener implements ItemSelectListener {

    final int mode;
    final int slot;
    final NoteGridPart voice;
    final int row;
    final GstomperDialogs owner;
    final SamplePlayer loader;

    LoadSampleFileListener(GstomperDialogs owner,
                           int mode,
                           int slot,
                           NoteGridPart voice,
                           int item,
                           SamplePlayer loader) {
        this.owner = owner;
        this.mode = mode;
        this.slot = slot;
        this.voice = voice;
        this.row = item;
        this.loader = loader;
    }

    @Override
    public void onItemSelected(final String path) {
        final SampleInfo info;
        // Mode 18 goes through SampleCache.loadSampleByPath; every other mode builds the info with
        // SampleLookup.createSampleFromPath.
        if (mode == 18) {
            info = SampleCache.loadSampleByPath(path);
        } else {
            info = SampleLookup.createSampleFromPath(path);
        }

        // Progress is shown only for a sample that is not cached yet
        boolean showProgress;
        // The cache check applies only in mode 5; any other mode loads without the progress bar.
        if (mode == 5) {
            if (!SampleCache.containsSample(info.sampleId)) {
                showProgress = true;
            } else {
                showProgress = false;
            }
        } else {
            showProgress = false;
        }

        if (showProgress) {
            owner.progressBar.showProgress(100);
        }

        // The handler is created here, so it posts back to the thread that called onItemSelected,
        // and that thread needs a Looper.
        final Handler handler = new SampleLoadErrorHandler(this, path);
        final ProgressListener progress = new SampleLoadProgressListener(this);

        Thread thread = new Thread(new SampleLoadTask(this, info, showProgress,
                progress, handler));
        // NORM_PRIORITY - 2 is priority 3, below normal threads.
        thread.setPriority(Thread.NORM_PRIORITY - 2);
        thread.start();
    }
}
