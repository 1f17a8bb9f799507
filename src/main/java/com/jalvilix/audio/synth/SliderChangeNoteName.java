/*
 * Applies user drags to modulator slot index of the current pattern. flagsB[index] picks position
 * 3 with an id from dualControlIds, or position 0 with one from controlIds, and setChannelGeneric
 * writes it. When static params 2 and 0 both read 1, a change in the host's gain flushes the
 * processor; the current processor then formats the tooltip.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;

class SliderChangeNoteName extends EmptyVerticalSeekBarListener {
    final ModulationPanel editor;
    final int index;
    final VerticalSeekBar seekBar;
    SliderChangeNoteName(ModulationPanel editor, int index, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.index = index;
        this.seekBar = seekBar;
    }
    
    @Override
    public void onProgressChanged(VerticalSeekBar vsb, int progress, boolean fromUser) {
        if (fromUser) {
            // index must be valid for flagsB, modulators and both id arrays, or
            // ArrayIndexOutOfBoundsException is thrown.
            boolean isDual = editor.flagsB[index];
            byte level = (byte)progress;
            int level_pos = (isDual)?3:0;

            InsertEffect ns = editor.getCurrentPattern().modulators[index];

            // shortcuts
            EfxProvider ieffect = ns.efxHost;
            // Gain is read before the write so that the check below can tell whether
            // setChannelGeneric changed it.
            float p2 = ieffect.staticSettings.gain;

            int j = isDual?ChannelDefaults.dualControlIds[index]:ChannelDefaults.controlIds[index];
            editor.setChannelGeneric(ns, level_pos, level, false, j);

            // refresh the insert effect when the parameter value changed in this mode
            if ((ieffect.getStaticParam(2) == 1) &&
                (ieffect.getStaticParam(0) == 1)) {
                float p2b = ieffect.staticSettings.gain;
                // An exact float comparison: an unchanged gain does not flush, so redragging to
                // the same level costs nothing.
                if (p2 != p2b) {
                    ns.efxHost.flushProcessor();
                }
            }

            // Read after any flush, so the tooltip uses whatever processor the host holds at that
            // point, and is skipped if there is none.
            Effect efx = ieffect.getCurrentProcessor();
            if (efx != null) {
                String tt = isDual?(efx.formatTertiaryValue(level)):(efx.formatValue(level));
                this.seekBar.setTooltipText(tt);
            }
        }
    }
}
