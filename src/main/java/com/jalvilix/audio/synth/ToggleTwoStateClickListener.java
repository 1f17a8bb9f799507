/*
 * Click handler that writes a checkbox state as 2 or 1 into the selected track's voice for the
 * panel's current mode, then shows the same value on the detail panel.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class ToggleTwoStateClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final ParameterPanel holder;

    ToggleTwoStateClickListener(ModulationPanel ownerIn, ParameterPanel holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public void onClick(View view) {
        int paramIndex;
        int paramType;
        // This toggle stores 2 for checked and 1 for cleared, not the 1/0 its siblings write.
        byte value = (byte) (((CompoundButton) view).isChecked() ? 2 : 1);
        // Mode 0 gives (3, 51), mode 1 gives (8, 58) and mode 2 gives (13, 65) for type and index;
        // any other mode gives -1 for both.
        switch (this.owner.modeIndex) {
            case 0:
                paramType = 3;
                paramIndex = 51;
                break;
            case 1:
                paramType = 8;
                paramIndex = 58;
                break;
            case 2:
                paramType = 13;
                paramIndex = 65;
                break;
            default:
                paramType = -1;
                paramIndex = -1;
                break;
        }
        this.owner.writeVoiceLevel(this.owner.selectedTrack, paramType, value, paramIndex);
        // Runs after the write, so the state index matches the stored 1 or 2.
        this.holder.detailPanel.setStateIndex(value);
    }
}
