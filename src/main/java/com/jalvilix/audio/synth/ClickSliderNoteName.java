/*
 * On a tap, shows the seek bar's value as text from the effect currently loaded in modulator slot
 * index of the current pattern. flagsB[index] selects formatTertiaryValue over formatValue,
 * matching the position the slider listener writes for that mode.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;

class ClickSliderNoteName implements OnClickListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    final int index;
    ClickSliderNoteName(ModulationPanel editor, VerticalSeekBar seekBar, int index) {
        this.editor = editor;
        this.seekBar = seekBar;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        int progress = this.seekBar.getValue();
        // index must fit both flagsB and the modulators array, or ArrayIndexOutOfBoundsException
        // is thrown.
        boolean isDual = editor.flagsB[index];
                
        InsertEffect iefx = editor.getCurrentPattern().modulators[index];
        EfxProvider efx = iefx.efxHost;
        Effect fx = efx.getCurrentProcessor();
        // With no processor loaded the tooltip keeps its previous text, with no fallback.
        if (fx != null) {
            String tt = isDual?(fx.formatTertiaryValue(progress)):(fx.formatValue(progress));
            this.seekBar.setTooltipText(tt);
        }
    }
}
