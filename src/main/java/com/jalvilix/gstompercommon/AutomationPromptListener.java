/*
 * Runs when the user confirms the parameter list built by ParameterSelectListener. It closes the
 * owner's dialog, then walks the chosen indices. Only index 0 has a case. With
 * ModulationPanel.recordingFlag set, it refreshes control 1 of the engine's current pattern and
 * marks the engine changed; otherwise it opens a prompt whose OK button passes control to
 * EnableAutomationListener. The current pattern is looked up at click time, so the change goes to
 * whichever pattern is active then.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.synth.ModulationPanel;

/** Applies the confirmed action to the selected parameters of the source group. */
class AutomationPromptListener implements DialogInterface.OnClickListener {

    /**
     * Checked parameter positions in ascending list order; values other than 0 are passed over by
     * the switch.
     */
    final int[] selectedIndices;
    /**
     * Source of the owner and the resources; EnableAutomationListener also reaches the owner
     * through this field.
     */
    final ParameterSelectListener parent;

    AutomationPromptListener(ParameterSelectListener parent,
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
                            parent.owner.audioEngineRef.getCurrentPattern().refreshControl(1);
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
                                            new EnableAutomationListener(this))
                                    .setNegativeButton(parent.resources.getString(StringIds.buttonCancel),
                                                    ScreenBase.CANCEL_LISTENER).show();
                        }
                        break;
                }
            } // end switch
        }
    }
}
