/*
 * On click, rebuilds a slider's tooltip from the slider's current progress, formatted by the
 * current processor of the insert effect at this index in the current pattern. As in the
 * insert-effect seek listener, panel.flagsB[index] selects quaternary formatting when true and
 * secondary formatting otherwise. No value is written.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;

/**
 * Click listener that refreshes the text of a channel effect slider.
 */
class LabelClickListener implements View.OnClickListener {

    /**
     * Shared index into panel.flagsB and the current pattern's modulators, so it must be valid for
     * both.
     */
    final int index;
    final ModulationPanel panel;
    final VerticalSeekBar slider;

    LabelClickListener(ModulationPanel panel, VerticalSeekBar slider, int index) {
        this.panel = panel;
        this.slider = slider;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        int progress = slider.getProgress();
        boolean secondary = panel.flagsB[index];
        InsertEffect channel = panel.getCurrentPattern().modulators[index];
        EfxProvider efx = channel.efxHost;
        Effect processor = efx.getCurrentProcessor();
        // When the effect has no current processor, the tooltip is left as it was.
        if (processor != null) {
            String text = secondary ? processor.formatQuaternaryValue(progress) : processor.formatSecondaryValue(progress);
            slider.setTooltipText(text);
        }
    }
}
