/*
 * Handles OK on the enable prompt. It sets StepSequencer.recordingFlag and stores it under
 * "allwBpmAutomation" in the default shared preferences. It then refreshes control 1 of the kit's
 * group and marks the engine changed, as AltAutomationPromptListener does when the flag is already
 * on.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvilix.audio.engine2.StepSequencer;

class AltEnableAutomationListener implements DialogInterface.OnClickListener {

    final AltAutomationPromptListener parent;

    AltEnableAutomationListener(AltAutomationPromptListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(parent.parent.owner.activity2);
        StepSequencer.recordingFlag = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(
                "allwBpmAutomation",
                StepSequencer.recordingFlag);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
        parent.parent.kit.group.refreshControl(1);
        parent.parent.owner.audioEngineRef.markChanged();
    }
}
