/*
 * Click handler that acts only when the engine is in chain mode: it opens the pattern set save
 * view with true, then dismisses the screen's link dialog. Otherwise the click does nothing.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.synth.ModulationPanel;

/**
 * CLASS: ResetClickListener4
 */

class ResetClickListener4 implements View.OnClickListener {

    final BaseScreen owner;

    ResetClickListener4(BaseScreen owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        BaseScreen screen = owner;
        ModulationPanel host = screen.audioEngineRef;
        boolean linkResult = host.chainMode;
        if (linkResult) {
            screen.mainScreen.showPatternSetSave(true);
            screen.dismissLinkDialog();
        }
    }

}
