/*
 * Click handler that writes a checkbox state as 1 or 0 into the selected track's voice, picking
 * the parameter pair from the owning panel's modeIndex.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class ToggleSendClickListener implements View.OnClickListener {
    final ModulationPanel owner;

    ToggleSendClickListener(ModulationPanel ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void onClick(View view) {
        int paramIndex;
        int paramType;
        boolean checked = ((CompoundButton) view).isChecked();
        byte value = (byte) (checked ? 1 : 0);
        ModulationPanel ownerLocal = this.owner;
        // Mode 0 gives (2, 52), mode 1 gives (7, 59) and mode 2 gives (12, 66) for type and index;
        // any other mode gives -1 for both.
        switch (ownerLocal.modeIndex) {
            case 0:
                paramType = 2;
                paramIndex = 52;
                break;
            case 1:
                paramType = 7;
                paramIndex = 59;
                break;
            case 2:
                paramType = 12;
                paramIndex = 66;
                break;
            default:
                paramType = -1;
                paramIndex = -1;
                break;
        }
        // Unlike the sibling toggles, nothing else is updated after the write.
        this.owner.writeVoiceLevel(this.owner.selectedTrack, paramType, value, paramIndex);
    }
}
