/*
 * Click handler that reads the current pattern index from the audio engine and formats it as hex
 * text. It then opens the effect controller's copy dialog with that index, the text and a
 * ConfirmCCallback.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ConfirmCClick implements View.OnClickListener {
    final GstomperDialogs host;
    ConfirmCClick(GstomperDialogs host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        int selectedIndex = host.audioEngineRef.getPatternIndexValue();
        // The hex text goes to the dialog together with the raw index, so the dialog gets both the
        // number and its display form.
        String text = BaseScreen.formatValueHex(selectedIndex);
        host.mEffectController.showCopyDialog(selectedIndex, text, new ConfirmCCallback(this));
    }
}
