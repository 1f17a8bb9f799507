package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class SaveProgressListener2 implements ProgressListener {
    final SampleSaver saver;

    SaveProgressListener2(SampleSaver saver) {
        this.saver = saver;
    }

    /**
     * Called from the saving thread, like LoadProgressListener.
     */
    public void onStart() {
        this.saver.editor.progressBar.setStage(1);
    }

    public void onProgress(int progress) {
        this.saver.editor.progressBar.setProgress(progress);
    }
}
