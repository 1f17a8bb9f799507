/*
 * Stores the clicked compound button's state as parameter 45 of the current voice through
 * writeVoiceLevel, as 1 when checked and 0 when not.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class Param45ClickListener implements View.OnClickListener {

    final ModulationPanel mixer;

    Param45ClickListener(ModulationPanel mixer) {
        this.mixer = mixer;
    }

    @Override
    public void onClick(View view) {
        byte state = (byte) (((CompoundButton) view).isChecked() ? 1 : 0);
        mixer.writeVoiceLevel(mixer.currentVoice, 45, state, 10);
    }
}
