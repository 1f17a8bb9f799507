/*
 * Click handler that reads the engine's current pattern index and opens the owner's name dialog
 * for it, with a null second argument and the string BaseScreen.formatValueHex builds from that
 * index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PatternNameListener implements View.OnClickListener {
    final GstomperDialogs owner;

    PatternNameListener(GstomperDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v0) {
        int slot = owner.audioEngineRef.getPatternIndexValue();
        final String formattedValue = BaseScreen.formatValueHex(slot);
        owner.showSampleNameDialog(slot, null, formattedValue);
    }
}
