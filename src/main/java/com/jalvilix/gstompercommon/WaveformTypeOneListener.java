/*
 * Selects waveform type 1 when clicked. It sets the sequencer's static genModWaveformType, saves
 * it under the preference key of the same name, and updates the five toggle buttons so only the
 * square one is checked.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.audio.engine2.StepSequencer;

class WaveformTypeOneListener implements View.OnClickListener {

    @SuppressWarnings("unused")
    final BaseScreen owner;
    final SharedPreferences preferences;
    final CustomToggleButton sineButton;
    final CustomToggleButton squareButton;
    final CustomToggleButton sawButton;
    final CustomToggleButton triangleButton;
    final CustomToggleButton noiseButton;

    WaveformTypeOneListener(BaseScreen owner,
            SharedPreferences preferences,
            CustomToggleButton sineButton, CustomToggleButton squareButton,
            CustomToggleButton sawButton, CustomToggleButton triangleButton,
            CustomToggleButton noiseButton) {
        this.owner = owner;
        this.preferences = preferences;
        this.sineButton = sineButton;
        this.squareButton = squareButton;
        this.sawButton = sawButton;
        this.triangleButton = triangleButton;
        this.noiseButton = noiseButton;
    }

    @Override
    public void onClick(View v) {
        // The field is static, so the new type applies to every user of StepSequencer at once, not
        // just this screen.
        StepSequencer.genModWaveformType = 1;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("genModWaveformType", StepSequencer.genModWaveformType);
        // commit writes synchronously, so the saved value is in place before the buttons change.
        editor.commit();

        // All five buttons are set explicitly, so exactly one is checked whatever the earlier
        // state was.
        sineButton.setChecked(false);
        squareButton.setChecked(true);
        sawButton.setChecked(false);
        triangleButton.setChecked(false);
        noiseButton.setChecked(false);
    }
}
