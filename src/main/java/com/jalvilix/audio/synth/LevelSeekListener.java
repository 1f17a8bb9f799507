/*
 * Seek-bar listener that, on user drags, writes the bar's value into the selected track's voice
 * for the panel's current mode. It then may call resetLfoPhases, refreshes the tooltip from the
 * voice and passes the result to updateBar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class LevelSeekListener extends EmptyVerticalSeekBarListener {
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    LevelSeekListener(ModulationPanel ownerIn, VerticalSeekBar seekBarIn) {
        this.owner = ownerIn;
        this.seekBar = seekBarIn;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBarIn, int progress, boolean fromUser) {
        // paramIndex starts at 8 because the mode 1 case below leaves it unchanged; flagIndex
        // starts at -1, and only the default case keeps it.
        int paramIndex = 8;
        int flagIndex = -1;
        // Progress set from code is ignored, so programmatic updates never write back to the
        // voice.
        if (fromUser) {
            int paramType;
            int paramValueDefault;
            byte value = (byte) progress;
            ModulationPanel ownerLocal = this.owner;
            // Mode 0 writes parameter 4 with 46 as the last argument, mode 1 writes 6 with 53, and
            // mode 2 writes 8 with 60.
            switch (ownerLocal.modeIndex) {
                case 0:
                    paramType = 4;
                    paramValueDefault = 46;
                    break;
                case 1:
                    paramType = 6;
                    paramValueDefault = 53;
                    break;
                case 2:
                    paramType = 8;
                    paramValueDefault = 60;
                    break;
                default:
                    paramType = -1;
                    paramValueDefault = -1;
                    break;
            }
            NoteGridPart voice = this.owner.getCurrentVoice();
            this.owner.writeVoiceValue(this.owner.selectedTrack, paramType, value, false, paramValueDefault);
            // A second lookup picks the static parameters to test: (5, 3) in mode 0, (10, 8) in
            // mode 1 and (15, 13) in mode 2.
            switch (this.owner.modeIndex) {
                case 0:
                    flagIndex = 5;
                    paramIndex = 3;
                    break;
                case 1:
                    flagIndex = 10;
                    break;
                case 2:
                    flagIndex = 15;
                    paramIndex = 13;
                    break;
                default:
                    paramIndex = -1;
                    break;
            }
            // The reset needs both tests to pass, e.g. in mode 2 parameter 15 must be 1 and
            // parameter 13 must be 0.
            if (voice.part.getStaticParameter(flagIndex) == 1 && voice.part.getStaticParameter(paramIndex) == 0) {
                ((AudioSourceVoice) voice.part).resetLfoPhases();
            }
            // The label comes from the voice for the current mode and the new value, so it
            // reflects what was just written.
            this.seekBar.setTooltipText(((AudioSourceVoice) voice.part).getLfoRateLabel(this.owner.modeIndex, value));
            this.owner.updateBar(voice, paramType, value, seekBarIn);
        }
    }
}
