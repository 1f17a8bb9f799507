/*
 * Advances the helper's progress display by one each time the engine copy calls it, reaching the
 * helper through CopyRunnable and CopyPositionsListener.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class CopyProgressCallback implements ActionCallback {

    final CopyRunnable runnable;

    CopyProgressCallback(CopyRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAction() {
        runnable.owner.owner.resourceHelper.advanceProgress(1);
    }

}
