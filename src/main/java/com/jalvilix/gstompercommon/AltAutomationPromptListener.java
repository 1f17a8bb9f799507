/*
 * Runs when the user confirms the parameter list built by AltParameterSelectListener. It closes
 * the owner's dialog, then walks the chosen indices and acts on each one. Only index 0 has a case.
 * When ModulationPanel.recordingFlag is set, it refreshes control 1 of the kit's group and marks
 * the engine changed. Otherwise it opens a prompt whose OK button hands over to
 * AltEnableAutomationListener, which reaches the kit and owner through this object's parent field.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.synth.ModulationPanel;

/** Applies the confirmed action to the selected parameters of a kit. */
class AltAutomationPromptListener implements DialogInterface.OnClickListener {

    /**
     * Positions of the checked parameters, in ascending order as collected from the list; only the
     * value 0 leads to any action.
     */
    final int[] selectedIndices;
    /**
     * Gives access to the owner, the kit and the resources; AltEnableAutomationListener reads them
     * through this field as well.
     */
    final AltParameterSelectListener parent;

    AltAutomationPromptListener(AltParameterSelectListener parent,
                                int[] selectedIndices) {
        this.parent = parent;
        this.selectedIndices = selectedIndices;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        parent.owner.dismissDialog();
        for (int i = 0; i < selectedIndices.length; i++) {
            switch (selectedIndices[i]) {
                case 0: {
                    if (ModulationPanel.recordingFlag) {
                            parent.kit.group.refreshControl(1);
                            parent.owner.audioEngineRef.markChanged();
                        }
                        else {
                            // Give the user a second chance to enable it now:
                            new MessageDialogBuilder(parent.owner.activity2)
                                    .setTitle(parent.resources.getString(StringIds.enableOptionTitle,
                                                    parent.resources.getString(StringIds.bpmAutomationOption)))
                                    .setMessage(parent.resources.getString(StringIds.enableOptionMessage,
                                                    parent.resources.getString(StringIds.settingsLabel), parent.resources
                                                            .getString(StringIds.bpmAutomationOption)))
                                    .setPositiveButton(parent.resources.getString(StringIds.buttonOk),
                                            new AltEnableAutomationListener(this))
                                    .setNegativeButton(parent.resources.getString(StringIds.buttonCancel),
                                                    ScreenBase.CANCEL_LISTENER).show();
                        }
                        break;
                }
            } // end switch
        }
    }
}
