/*
 * Progress callback that sets the maximum of the owner's progressView to the reported total and
 * increments it by one on each advance.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class SampleLoadProgressListener implements ProgressListener {
    final GstomperDialogs owner;

    SampleLoadProgressListener(GstomperDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void setTotal(int total) {
        owner.progressView.setMax(total);
    }

    @Override
    public void advance() {
        owner.progressView.incrementBy(1);
    }
}
