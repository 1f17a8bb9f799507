/*
 * Asks the owning panel to lower the synth voice count and shows the returned value, so any limit
 * the panel applies is what the label shows.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TextView;

class LowerSynthVoiceCountListener implements View.OnClickListener {

    final SettingsPanel owner;
    final TextView label;

    LowerSynthVoiceCountListener(SettingsPanel owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        int value = owner.lowerSynthVoiceCount();
        label.setText(String.valueOf(value));
    }

}
