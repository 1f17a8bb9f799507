/*
 * Runs a patch copy on a worker thread. It begins an edit, prepares the copy from the listener's
 * index, switches and values, and copies to the targets while reporting progress. It then signals
 * the toast handler, finishes and resets the copy buffer, and dismisses the progress display.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;

class CopyRunnable implements Runnable {

    final CopyPositionsListener owner;
    final int[] values;
    final Handler handler;

    CopyRunnable(CopyPositionsListener owner, int[] values, Handler handler) {
        this.owner = owner;
        this.values = values;
        this.handler = handler;
    }

    @Override
    public void run() {
        CopyProgressCallback progressCallback = new CopyProgressCallback(this);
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
