/*
 * Resets parameter sets to their defaults for each selected slot once the dialog's button is
 * clicked. Each slot index picks a target object and an index within it: slots 0–14 go to one of
 * three modulators, and slot 15 goes to the current pattern's master. After each reset, all panels
 * of the audio engine are refreshed.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class    SlotIndexClickListener
implements DialogInterface.OnClickListener
{
    /**
     * The confirm listener's own owner is the host that gives access to the dialog and the audio
     * engine.
     */
    final ParamConfirmListener owner;
    final int[] slotIndices;

    SlotIndexClickListener(ParamConfirmListener owner, int[] slotIndices)
    {
        this.owner = owner;
        this.slotIndices = slotIndices;
    }

    ///////////////////////////////////////////////
    // DialogInterface.OnClickListener.onClick() //
    ///////////////////////////////////////////////

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog closes once, before any slot changes.
        owner.owner.dismissDialog2();

        // Slots are handled in array order. An empty array only dismisses the dialog.
        for (int i=0; i<slotIndices.length; i++) {
            final int slotIndex = slotIndices[i];

            // slots 0-14 fall into three groups of five; slot 15 uses a separate target
            final int slotGroup;
            switch (slotIndex) {
                case 0: case 1: case 2: case 3: case 4:     slotGroup = 0;      break;
                case 5: case 6: case 7: case 8: case 9:     slotGroup = 1;      break;
                case 10: case 11: case 12: case 13: case 14:slotGroup = 2;      break;
                case 15: default:                           slotGroup = -1;
            }

            final int targetIndex;
            // The position within a group maps as 0→0, 1→1, 2→3, 3→4, 4→2. For example, slot 7 is
            // group 1, position 2, so it calls modulators[1].fillFromDefaults(3), while slot 15
            // calls master.fillFromDefaults(0).
            switch (slotIndex) {
                case 0: case 5: case 10:    targetIndex = 0;    break;
                case 1: case 6: case 11:    targetIndex = 1;    break;
                case 2: case 7: case 12:    targetIndex = 3;    break;
                case 3: case 8: case 13:    targetIndex = 4;    break;
                case 4: case 9: case 14:    targetIndex = 2;    break;
                case 15: default:           targetIndex = 0;
            }
            (slotIndex == 15 ?
                    owner.owner.audioEngineRef.getCurrentPattern().master : owner.owner.audioEngineRef.getCurrentPattern().modulators[slotGroup])
                    .fillFromDefaults(targetIndex);
            // Runs inside the loop, so panels refresh once per slot rather than once at the end.
            owner.owner.audioEngineRef.refreshAllPanels();
        }
    }
}
