/*
 * Advances the helper's progress display by one each time the engine copy calls it, reaching the
 * helper through PatternCopyRunnable and PatternCopyListener.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class PatternCopyProgressCallback implements ActionCallback {

    final PatternCopyRunnable runnable;

    PatternCopyProgressCallback(PatternCopyRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAction() {
        runnable.owner.owner.resourceHelper.advanceProgress(1);
    }

}
