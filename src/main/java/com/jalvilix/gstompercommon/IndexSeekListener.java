/*
 * Seek bar listener that saves a new latency compensation value and updates its label when the
 * user drags the bar.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.engine2.StepSequencer;

/**
 * CLASS: IndexSeekListener
 */

class IndexSeekListener extends EmptySeekBarListener {

    final BaseScreen owner;
    final TextView valueView;
    final Resources resources;

    IndexSeekListener(BaseScreen owner, TextView valueView, Resources resources) {
        this.owner = owner;
        this.valueView = valueView;
        this.resources = resources;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BaseScreen screen = owner;
        // Programmatic changes are ignored, as are positions equal to the value
        // StepSequencer.getGlobalTime() already reports, so neither a save nor a label update runs
        // for them.
        if (fromUser && progress != StepSequencer.getGlobalTime()) {
            screen.saveLatencyComp(progress);
            valueView.setText(resources.getString(StringIds.latencyText, progress));
        }
    }
}
