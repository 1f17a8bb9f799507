/*
 * Click handler for the automatic gain toggle. It passes the new checked state to the engine and,
 * when automatic gain is switched off, reloads the gain text and seek bar from the engine's
 * current value.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.audio.math.ValueFormat;

/**
 * CLASS: GainToggleListener
 */

class GainToggleListener implements View.OnClickListener {

    final BaseScreen owner;
    final TextView valueView;
    final Resources resources;
    final SeekBar seekBar;

    GainToggleListener(BaseScreen owner, TextView valueView, Resources resources, SeekBar seekBar) {
        this.owner = owner;
        this.valueView = valueView;
        this.resources = resources;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View view) {
        BaseScreen screen = owner;
        ModulationPanel host = screen.audioEngineRef;
        boolean pullState = ((CompoundButton) view).isChecked();
        float temp;
        host.setAutoGain(pullState);
        // Turning the toggle on leaves the label and bar as they were. Turning it off reloads them
        // after setAutoGain has run, so they show the engine's value at that moment.
        if (!pullState) {
            temp = host.getTempo();
            valueView.setText(resources.getString(StringIds.volumeText, ValueFormat.formatOneDecimal(temp, false)));
            seekBar.setProgress(ModulationPanel.toDbIndex(temp));
        }
    }

}
