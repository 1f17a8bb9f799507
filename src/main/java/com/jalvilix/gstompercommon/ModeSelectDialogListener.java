/*
 * Confirm handler for a multi-choice dialog. It closes the dialog, turns each selected item index
 * into a selector and a parameter, and writes them into the current pattern's modulator settings.
 * The engine is marked dirty after each write. The array is read at click time, so changes to its
 * contents after construction are seen.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ModeSelectDialogListener implements DialogInterface.OnClickListener {

    final SelectionConfirmListener host;
    final int[] selectedItems;

    ModeSelectDialogListener(SelectionConfirmListener host, int[] selectedItems) {
        this.host = host;
        this.selectedItems = selectedItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before the chosen items are applied one by one.
        host.owner.dismissDialog2();
        int maxItem = selectedItems.length;

        for (int i = 0; i < maxItem; i++) {
            int val = selectedItems[i];
            // Indices fall into groups of four: 0-3 give selector 0, 4-7 give 1, 8-11 give 2, and
            // any other value gives -1.
            int selector;
            switch (val) {
                case 0:
                case 1:
                case 2:
                case 3:
                    selector = 0;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    selector = 1;
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    selector = 2;
                    break;
                default:
                    selector = -1;
                    break;
            }

            // The position within a group picks the parameter: positions 0, 1, 2 and 3 map to 0,
            // 1, 3 and 4, so 2 is never produced, and out-of-range values give 0. Example: item 6
            // is group 1, position 2, so selector 1 and param 3.
            int param;
            switch (val) {
                case 0:
                case 4:
                case 8:
                    param = 0;
                    break;
                case 1:
                case 5:
                case 9:
                    param = 1;
                    break;
                case 2:
                case 6:
                case 10:
                    param = 3;
                    break;
                case 3:
                case 7:
                case 11:
                    param = 4;
                    break;
                default:
                    param = 0;
            }

            // Besides the pair, the call takes the host's paramSet and the engine's auto-clone
            // flag, current bank and accent steps, all read again for each item.
            host.owner.audioEngineRef.getCurrentPattern().setModulatorParam(
                    param,
                    selector,
                    this.host.paramSet,
                    host.owner.audioEngineRef.autoCloneEnabled,
                    host.owner.audioEngineRef.currentBank,
                    host.owner.audioEngineRef.accentSteps
            );
            // The engine is marked after every item rather than once at the end; an empty
            // selection writes and marks nothing.
            host.owner.audioEngineRef.markDirty();
        }
    }
}
