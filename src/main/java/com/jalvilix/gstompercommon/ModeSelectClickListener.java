/*
 * Handles a choice in the mode dialog: it sets the engine's bank index to the stored mode, logs
 * the option's text, and then dismisses the dialog.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class ModeSelectClickListener implements View.OnClickListener {
    final AbstractMixerScreen screen;
    /**
     * Mode value 0 to 3; clickMode never attaches a listener to the option equal to the current
     * bankIndex.
     */
    final int mode;
    final CustomButton button;
    final Dialog dialog;

    ModeSelectClickListener(AbstractMixerScreen screenParam, int modeParam, CustomButton buttonParam, Dialog dialogParam) {
        screen = screenParam;
        mode = modeParam;
        button = buttonParam;
        dialog = dialogParam;
    }

    @Override
    public void onClick(View v) {
        screen.audioEngineRef.setBankIndex(mode);
        screen.activity2.onEventLogged("TrackPad", "SETMODE", button.getText());
        dialog.dismiss();
    }
}
