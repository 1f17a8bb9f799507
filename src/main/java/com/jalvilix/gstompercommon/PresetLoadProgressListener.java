/*
 * Relays PresetLoadTask's progress to the owner's bar: each advance moves it by one step, and
 * setTotal passes its value to updateProgress.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class PresetLoadProgressListener implements ProgressListener {

    final PresetLoadTask owner;

    PresetLoadProgressListener(PresetLoadTask owner) {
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
