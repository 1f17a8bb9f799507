/*
 * Writes a modulation-matrix fader to one insert effect, number third, of a layered voice. The
 * flag enabledFlags[first][second][third] picks the start slot (3 or 0) and the on or off target
 * index from ChannelDefaults. The value of first selects the level path through writeChannelValueB
 * or the range path through writeChannelValue. After the write, the host's processor is flushed if
 * the gain changed under the right static settings, and the tooltip is formatted by the host's
 * current effect.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.effect.Effect;

class SeekBarMatrixListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel panel;
    final int first;
    final int second;
    final int third;
    final LayeredVoice part;
    final VerticalSeekBar seekBar;

    SeekBarMatrixListener(ModulationPanel panel, int first, int second, int third, LayeredVoice part, VerticalSeekBar seekBar) {
        this.panel = panel;
        this.first = first;
        this.second = second;
        this.third = third;
        this.part = part;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            boolean isChecked = panel.enabledFlags[first][second][third];
            // The raw progress is cast to a byte without any offset or scaling.
            byte value = (byte) progress;
            // A set flag shifts writes to slot 3, and a clear flag writes from slot 0.
            int start = isChecked ? 3 : 0;
            InsertEffect voice = part.voices[third];
            EfxProvider host = voice.efxHost;
            // The gain is captured before the write so that a change caused by this write can be
            // detected below.
            float previousValue = host.staticSettings.gain;
            // A first value other than 0 or 1 writes nothing, but the flush check and tooltip
            // still run.
            switch (first) {
                case 0 -> {
                    int targetIndex = isChecked ? ChannelDefaults.levelOn1[third] : ChannelDefaults.levelOff1[third];
                    panel.writeChannelValueB(second, voice, start, value, false, targetIndex);
                }
                case 1 -> {
                    int targetIndex = isChecked ? ChannelDefaults.rangeOn1[third] : ChannelDefaults.rangeOff1[third];
                    panel.writeChannelValue(second, voice, start, value, false, targetIndex);
                }
            }
            // A flush requires all three conditions: static param 2 equals 1, static param 0
            // equals 1, and the gain differs from its value before the write.
            if ((host.getStaticParam(2) == 1) && (host.getStaticParam(0) == 1) && (previousValue != host.staticSettings.gain)) {
                voice.efxHost.flushProcessor();
            }
            Effect current = host.getCurrentProcessor();
            // With no current processor, the tooltip is left unchanged.
            if (current != null) {
                // The checked flag selects formatTertiaryValue, and the unchecked state uses
                // formatValue, matching the slot chosen above.
                String frequencyText = isChecked ? current.formatTertiaryValue(value) : current.formatValue(value);
                this.seekBar.setTooltipText(frequencyText);
            }
        }
    }
}
