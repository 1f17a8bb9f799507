/*
 * Seek-bar listener that, on user drags, writes the bar's value into the selected track's voice
 * for the panel's current mode, shows the raw value as the tooltip, and passes it to updateBar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;

class SeekBarTextListener extends EmptyVerticalSeekBarListener {
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    SeekBarTextListener(ModulationPanel ownerIn, VerticalSeekBar seekBarIn) {
        this.owner = ownerIn;
        this.seekBar = seekBarIn;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBarIn, int progress, boolean fromUser) {
        if (fromUser) {
            int paramIndex;
            int paramType;
            byte value = (byte) progress;
            ModulationPanel ownerLocal = this.owner;
            // Mode 0 gives (5, 49), mode 1 gives (7, 56) and mode 2 gives (9, 63) for type and
            // index; any other mode gives -1 for both.
            switch (ownerLocal.modeIndex) {
                case 0:
                    paramType = 5;
                    paramIndex = 49;
                    break;
                case 1:
                    paramType = 7;
                    paramIndex = 56;
                    break;
                case 2:
                    paramType = 9;
                    paramIndex = 63;
                    break;
                default:
                    paramType = -1;
                    paramIndex = -1;
                    break;
            }
            // For example, progress 20 in mode 1 calls writeVoiceValue(track, 7, 20, false, 56).
            this.owner.writeVoiceValue(this.owner.selectedTrack, paramType, value, false, paramIndex);
            this.seekBar.setTooltipText(String.valueOf(value));
            NoteGridPart voice = this.owner.getCurrentVoice();
            // updateBar gets the same type and value that were just written.
            this.owner.updateBar(voice, paramType, value, seekBarIn);
        }
    }
}
