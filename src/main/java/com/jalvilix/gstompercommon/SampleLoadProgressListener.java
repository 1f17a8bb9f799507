/*
 * Relays SampleLoadTask's progress to the owner's bar, one step per advance, and forwards setTotal
 * to updateProgress. It is used only when the load shows progress.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class SampleLoadProgressListener implements ProgressListener {


    final LoadSampleFileListener owner;

    SampleLoadProgressListener(LoadSampleFileListener owner) {
        this.owner = owner;
    }

    @Override
    public void advance() {
        owner.owner.progressBar.advanceProgress(1);
    }

    @Override
    public void setTotal(int progress) {
        owner.owner.progressBar.updateProgress(progress);
    }
}
