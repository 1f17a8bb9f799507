package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

/**
 * Forwards progress events to the owner's progress bar, starting at phase 1.
 */
class SampleLoadProgressListener implements ProgressListener {


    final LoadSampleFileListener owner;

    SampleLoadProgressListener(LoadSampleFileListener owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.owner.progressBar.beginPhase(1);
    }

    @Override
    public void onProgress(int progress) {
        owner.owner.progressBar.updateProgress(progress);
    }
}
