/*
 * A tap rewrites the vertical bar's value text with the engine's percent formatting of progress
 * minus 100, so progress 150 shows the formatting of 50.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.session.AudioSession;

class ValueResetClickListener implements View.OnClickListener {

    final ModulationPanel owner;
    final VerticalSeekBar bar;

    ValueResetClickListener(ModulationPanel owner, VerticalSeekBar bar) {
        this.owner = owner;
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        final int value = bar.getProgress();
        bar.setValueText(AudioSession.engine.formatPercent(value - 100));
    }
}
