/*
 * Selects waveform type 0 when clicked. It sets the static StepSequencer.genModWaveformType, saves
 * it under the matching preference key, and checks the sine button while unchecking the other four
 * toggles.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.audio.engine2.StepSequencer;

class WaveformTypeZeroListener implements View.OnClickListener {

    @SuppressWarnings("unused")
    final BaseScreen owner;
    final SharedPreferences preferences;
    final CustomToggleButton sineButton;
    final CustomToggleButton squareButton;
    final CustomToggleButton sawButton;
    final CustomToggleButton triangleButton;
    final CustomToggleButton noiseButton;

    WaveformTypeZeroListener(BaseScreen owner,
            SharedPreferences preferences,
            CustomToggleButton sineButton,
            CustomToggleButton squareButton,
            CustomToggleButton sawButton,
            CustomToggleButton triangleButton,
            CustomToggleButton noiseButton
    ) {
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
        // Being static, this field changes the type for all code reading StepSequencer, not only
        // for this screen.
        StepSequencer.genModWaveformType = 0;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("genModWaveformType", StepSequencer.genModWaveformType);
        // commit finishes the write before returning, so the preference holds 0 before the buttons
        // are touched.
        editor.commit();

        // Setting every button, the clicked one included, keeps exactly one of the five checked
        // regardless of what was checked before.
        sineButton.setChecked(true);
        squareButton.setChecked(false);
        sawButton.setChecked(false);
        triangleButton.setChecked(false);
        noiseButton.setChecked(false);
    }
}
