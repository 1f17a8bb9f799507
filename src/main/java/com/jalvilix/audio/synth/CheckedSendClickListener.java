/*
 * Click handler that writes a checkbox state as 1 or 0 into the selected track's voice for the
 * panel's current mode, may reset the voice's phases, and then shows the same value on the detail
 * panel.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class CheckedSendClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final ParameterPanel holder;

    CheckedSendClickListener(ModulationPanel ownerIn, ParameterPanel holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public void onClick(View view) {
        int paramIndex;
        int syncParamIndex;
        int paramType;
        boolean checked = ((CompoundButton) view).isChecked();
        byte value = (byte) (checked ? 1 : 0);
        ModulationPanel ownerLocal = this.owner;
        // Mode 0 gives 5, 3 and 51, mode 1 gives 10, 8 and 58, mode 2 gives 15, 13 and 65; any
        // other mode gives -1 for each.
        switch (ownerLocal.modeIndex) {
            case 0:
                paramType = 5;
                syncParamIndex = 3;
                paramIndex = 51;
                break;
            case 1:
                paramType = 10;
                syncParamIndex = 8;
                paramIndex = 58;
                break;
            case 2:
                paramType = 15;
                syncParamIndex = 13;
                paramIndex = 65;
                break;
            default:
                paramType = -1;
                syncParamIndex = -1;
                paramIndex = -1;
                break;
        }
        NoteGridPart voice = this.owner.getCurrentVoice();
        // The second argument here is syncParamIndex, so mode 0 writes through (track, 3, value,
        // 51).
        this.owner.writeVoiceLevel(this.owner.selectedTrack, syncParamIndex, value, paramIndex);
        // Phases reset only when the box was just cleared and the static parameter held in
        // paramType reads 1, e.g. parameter 5 in mode 0.
        if (!checked && voice.part.getStaticParameter(paramType) == 1) {
            ((AudioSourceVoice) voice.part).resetLfoPhases();
        }
        // Runs after the write, so the detail panel shows the value just stored: 1 when checked, 0
        // when cleared.
        this.holder.detailPanel.setStateIndex(value);
    }
}
