/*
 * Turns user drags on an XY pad into two filter parameters of the current voice: y is written as
 * parameter 32, the same one the Param32 cutoff slider writes, and x as parameter 33. Both axis
 * labels are then rebuilt from the range selector captions and the voice's label methods, and both
 * values go to mixer.updatePad.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyXyPadListener;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class XyPadListener2 extends EmptyXyPadListener {

    final ModulationPanel mixer;
    final XyPad xyPad;
    final ParameterPanel panel;

    XyPadListener2(ModulationPanel mixer, XyPad pad, ParameterPanel panel) {
        this.mixer = mixer;
        this.xyPad = pad;
        this.panel = panel;
    }

    @Override
    public void onPadChanged(XyPad pad, int x, int y, boolean fromUser) {
        // Only user changes write; pad updates made with fromUser false leave the voice and labels
        // untouched.
        if (fromUser) {
            NoteGridPart part = mixer.getCurrentVoice();
            // The current voice's part must be an AudioSourceVoice, or this cast throws
            // ClassCastException.
            AudioSourceVoice voice = (AudioSourceVoice) part.part;
            // Each coordinate is narrowed to a byte, so a coordinate of 200 is stored and labelled
            // as -56.
            byte yLevel = (byte) y;
            mixer.writeVoiceValue(mixer.currentVoice, 32, yLevel, false, 1);
            byte xLevel = (byte) x;
            mixer.writeVoiceValue(mixer.currentVoice, 33, xLevel, false, 2);
            // Each axis label is the selector's caption followed by the voice's text for the byte
            // just written.
            xyPad.setLabels(panel.rangeSelector2.textCurrent + voice.getFilter1ResonanceLabel(xLevel),
                    panel.rangeSelector2.textAltDefault + voice.getFilter1CutoffLabel(yLevel));
            // Ids and values are passed x first (33) then y (32), the reverse of the write order
            // above.
            mixer.updatePad(part, 33, xLevel, 32, yLevel, pad);
        }
    }
}
