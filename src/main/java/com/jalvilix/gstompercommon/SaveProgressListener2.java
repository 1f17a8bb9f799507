/*
 * Forwards save progress from SampleSaver's worker thread to the editor's progress bar, advancing
 * by one step or reporting a total.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class SaveProgressListener2 implements ProgressListener {
    final SampleSaver saver;

    SaveProgressListener2(SampleSaver saver) {
        this.saver = saver;
    }

    public void advance() {
        this.saver.editor.progressBar.advanceProgress(1);
    }

    public void setTotal(int progress) {
        this.saver.editor.progressBar.reportProgress(progress);
    }
}
