/*
 * Cycles the sustain pedal mode: the mode from nextPage goes into the static activeBank, is saved
 * under "sustainPedalMode", then is applied to the keyboard strip and, if present, the active
 * control.
 */
package com.jalvilix.audio.synth;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalvilix.audio.ui.panel.KeyboardState;

class SustainModeClickListener2 implements View.OnClickListener {
    final KeyboardState state;
    final ModulationPanel synth;

    SustainModeClickListener2(ModulationPanel synth, KeyboardState state) {
        this.synth = synth;
        this.state = state;
    }

    @Override
    public void onClick(View view) {
        int mode = synth.nextPage();
        // Being static, activeBank is shared by every ModulationPanel instance.
        ModulationPanel.activeBank = mode;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit();
        editor.putInt("sustainPedalMode", ModulationPanel.activeBank);
        // commit writes synchronously, so the mode is stored before any strip refresh.
        editor.commit();
        state.setMode(ModulationPanel.activeBank);
        synth.showStrip(state);
        if (synth.activeControl != null) {
            synth.activeControl.setMode(ModulationPanel.activeBank);
            synth.showStrip(synth.activeControl);
        }
    }
}
