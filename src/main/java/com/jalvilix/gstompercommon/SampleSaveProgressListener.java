/*
 * Progress callback that passes the total to the owner's progressBar.reportProgress and advances
 * that bar by one on every advance call.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class SampleSaveProgressListener implements ProgressListener {
    final GstomperDialogs owner;

    SampleSaveProgressListener(GstomperDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void setTotal(int total) {
        owner.progressBar.reportProgress(total);
    }

    @Override
    public void advance() {
        owner.progressBar.advanceProgress(1);
    }
}
