/*
 * For user drags only, writes the pad's y as parameter 58 and then x as parameter 59 of the
 * current voice. It uses the same trailing arguments, 96 and 97, as the slider listeners for those
 * parameters. It then sets both axis labels and asks the panel to update the pad. Pad moves from
 * code are ignored.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyXyPadListener;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;

/**
 * Pad listener for parameters 58 (y) and 59 (x) of a voice.
 */
class XyPadListener3 extends EmptyXyPadListener {

    final ModulationPanel panel;
    final XyPad pad;
    /**
     * Supplies the range selector captions that prefix each axis label.
     */
    final ParameterPanel moduleView;

    XyPadListener3(ModulationPanel panel, XyPad pad, ParameterPanel moduleView) {
        this.panel = panel;
        this.pad = pad;
        this.moduleView = moduleView;
    }

    @Override
    public void onPadChanged(XyPad xyPad, int x, int y, boolean fromUser) {
        if (fromUser) {
            NoteGridPart channel = panel.getCurrentVoice();
            AudioSourceVoice audioSource = (AudioSourceVoice) channel.part;
            // Each coordinate is narrowed to a byte before writing and labelling, so 200 becomes
            // -56.
            byte value = (byte) y;
            panel.writeVoiceValue(panel.currentVoice, 58, value, false, 96);
            byte value2 = (byte) x;
            panel.writeVoiceValue(panel.currentVoice, 59, value2, false, 97);
            // Each axis label is the selector's caption followed by the voice's text for the
            // written byte.
            pad.setLabels(moduleView.rangeSelector.textCurrent + audioSource.getFilter2ResonanceLabel(value2), moduleView.rangeSelector.textAltDefault + ((AudioSourceVoice) channel.part).getFilter2CutoffLabel(value));
            // The x parameter and its value come first, then the y pair, the reverse of the write
            // order above.
            panel.updatePad(channel, 59, value2, 58, value, xyPad);
        }
    }
}
