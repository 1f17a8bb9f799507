/*
 * Click handler that writes a checkbox state as 1 or 0 into the selected track's voice, picking
 * the target parameters from the owning panel's modeIndex, and may then call resetLfoPhases on the
 * current voice.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.NoteGridPart;

class CheckToggleClickListener2 implements View.OnClickListener {
    final ModulationPanel owner;

    CheckToggleClickListener2(ModulationPanel ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void onClick(View view) {
        int paramIndex;
        int syncParamIndex;
        int paramType;
        boolean checked = ((CompoundButton) view).isChecked();
        byte value = (byte) (checked ? 1 : 0);
        // Modes 0, 1 and 2 give the triples (5, 50, 3), (10, 57, 8) and (15, 64, 13) for type,
        // index and sync index; any other mode gives -1 for all three.
        switch (this.owner.modeIndex) {
            case 0:
                paramType = 5;
                paramIndex = 50;
                syncParamIndex = 3;
                break;
            case 1:
                paramType = 10;
                paramIndex = 57;
                syncParamIndex = 8;
                break;
            case 2:
                paramType = 15;
                paramIndex = 64;
                syncParamIndex = 13;
                break;
            default:
                paramType = -1;
                paramIndex = -1;
                syncParamIndex = -1;
                break;
        }
        NoteGridPart voice = this.owner.getCurrentVoice();
        this.owner.writeVoiceLevel(this.owner.selectedTrack, paramType, value, paramIndex);
        // Phases reset only when the box was just checked and the sync parameter reads 0, e.g.
        // mode 1 reads static parameter 8; the cast throws unless the part is an AudioSourceVoice.
        if (checked && voice.part.getStaticParameter(syncParamIndex) == 0) {
            ((AudioSourceVoice) voice.part).resetLfoPhases();
        }
    }
}
