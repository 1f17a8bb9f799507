/*
 * Runs a bank copy on a worker thread. It begins an edit, prepares the copy from the listener's
 * index, switches and values, and copies to every expanded step while reporting progress. It then
 * signals the toast handler, finishes and resets the copy buffer, and dismisses the progress
 * display.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;

class PatternCopyRunnable implements Runnable {

    final PatternCopyListener owner;
    final int[] values;
    final Handler handler;

    PatternCopyRunnable(PatternCopyListener owner, int[] values, Handler handler) {
        this.owner = owner;
        this.values = values;
        this.handler = handler;
    }

    @Override
    public void run() {
        PatternCopyProgressCallback progressCallback = new PatternCopyProgressCallback(this);
        owner.owner.audioEngine.beginEdit();
        owner.owner.audioEngine.prepareCopy(owner.index, owner.options, owner.values);
        owner.owner.audioEngine.copyTo(values, progressCallback);
        // The toast message is queued before finishCopy and the buffer reset run, so it may appear
        // before they complete.
        handler.sendEmptyMessage(0);
        owner.owner.audioEngine.finishCopy();
        owner.owner.audioEngine.resetCopyBuffer();
        System.gc();
        System.gc();
        owner.owner.resourceHelper.dismiss();
    }

}
