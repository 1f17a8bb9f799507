/*
 * The confirm action for the dialog in SynthVoiceLimitListener: it raises the synth voice count
 * through the parent's owner and shows the result in the parent's label.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class SynthVoiceConfirmListener implements ActionCallback {

    final SynthVoiceLimitListener parent;

    SynthVoiceConfirmListener(SynthVoiceLimitListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAction() {
        int value = parent.owner.raiseSynthVoiceCount();
        parent.label.setText(String.valueOf(value));
    }

}
