/*
 * Click handler that asks the current voice for getLfoWaveformCount in the panel's current mode
 * and writes that number into the selected track's voice, then shows it on the detail panel.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class SendValueClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final ParameterPanel holder;

    SendValueClickListener(ModulationPanel ownerIn, ParameterPanel holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public void onClick(View view) {
        int paramIndex;
        int paramType;
        ModulationPanel ownerLocal = this.owner;
        // The value comes from the voice rather than from the view, so the clicked widget's own
        // state plays no part.
        byte vintValue = (byte) ((AudioSourceVoice) this.owner.getCurrentVoice().part).getLfoWaveformCount(ownerLocal.modeIndex);
        ModulationPanel ownerLocal2 = this.owner;
        // Mode 0 gives (1, 47), mode 1 gives (6, 54) and mode 2 gives (11, 61) for type and index;
        // any other mode gives -1 for both.
        switch (ownerLocal2.modeIndex) {
            case 0:
                paramType = 1;
                paramIndex = 47;
                break;
            case 1:
                paramType = 6;
                paramIndex = 54;
                break;
            case 2:
                paramType = 11;
                paramIndex = 61;
                break;
            default:
                paramType = -1;
                paramIndex = -1;
                break;
        }
        this.owner.writeVoiceLevel(this.owner.selectedTrack, paramType, vintValue, paramIndex);
        // The label index gets the same value that was just written.
        this.holder.detailPanel.setLabelIndex(vintValue);
    }
}
