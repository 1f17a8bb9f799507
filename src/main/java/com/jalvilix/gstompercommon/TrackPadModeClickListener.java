/*
 * Click listener built for one mode button of a dialog: it sets the audio engine's patch index to
 * its mode, logs a TrackPad SETMODE event with the button's text, then dismisses that dialog.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class TrackPadModeClickListener implements View.OnClickListener {
    final PolyGridScreen owner;
    final int mode;
    final CustomButton button;
    final Dialog dialog;

    TrackPadModeClickListener(PolyGridScreen owner, int mode, CustomButton button, Dialog dialog) {
        this.owner = owner;
        this.mode = mode;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The engine change and the log call both run before the dialog is dismissed.
        owner.audioEngineRef.setPatchIndex(mode);
        owner.activity2.onEventLogged("TrackPad", "SETMODE", button.getText());
        dialog.dismiss();
    }
}
