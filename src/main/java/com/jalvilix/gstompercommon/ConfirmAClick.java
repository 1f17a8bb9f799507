/*
 * Click handler that reads the current pattern index from the audio engine and formats it as hex
 * text. It then opens the sound controller's copy dialog with that index, the text and a
 * ConfirmACallback.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ConfirmAClick implements View.OnClickListener {
    final GstomperDialogs host;
    ConfirmAClick(GstomperDialogs host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        int selectedIndex = host.audioEngineRef.getPatternIndexValue();
        // The hex text goes to the dialog together with the raw index, so the dialog gets both the
        // number and its display form.
        String text = BaseScreen.formatValueHex(selectedIndex);
        host.mSoundController.showCopyDialog(selectedIndex, text, new ConfirmACallback(this));
    }
}
