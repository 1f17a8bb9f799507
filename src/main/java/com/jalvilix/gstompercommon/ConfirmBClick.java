/*
 * Click handler that reads the current pattern index from the audio engine and formats it as hex
 * text. It then opens the synth controller's reduced copy dialog with that index, the text and a
 * ConfirmBCallback.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ConfirmBClick implements View.OnClickListener {
    final GstomperDialogs host;
    ConfirmBClick(GstomperDialogs host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        int selectedIndex = host.audioEngineRef.getPatternIndexValue();
        // The hex text goes to the dialog together with the raw index, so the dialog gets both the
        // number and its display form.
        String text = BaseScreen.formatValueHex(selectedIndex);
        host.mSynthController.showReducedCopyDialog(selectedIndex, text, new ConfirmBCallback(this));
    }
}
