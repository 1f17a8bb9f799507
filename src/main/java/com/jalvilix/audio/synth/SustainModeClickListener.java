/*
 * Cycles the sustain pedal mode: nextPage supplies the new mode, which is stored in the static
 * activeBank, saved under the "sustainPedalMode" preference, then pushed to the keyboard strip
 * and, when present, filterBlockB.
 */
package com.jalvilix.audio.synth;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalvilix.audio.ui.panel.KeyboardState;

class SustainModeClickListener implements View.OnClickListener {
    final KeyboardState state;
    final ModulationPanel synth;

    SustainModeClickListener(ModulationPanel synth, KeyboardState state) {
        this.synth = synth;
        this.state = state;
    }

    @Override
    public void onClick(View view) {
        int mode = synth.nextPage();
        // activeBank is static, so the mode is shared by every ModulationPanel instance.
        ModulationPanel.activeBank = mode;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit();
        editor.putInt("sustainPedalMode", ModulationPanel.activeBank);
        // commit writes synchronously, so the mode is saved before the strips are refreshed.
        editor.commit();
        state.setMode(ModulationPanel.activeBank);
        synth.showStrip(state);
        // filterBlockB may be null; then only the keyboard strip is updated.
        if (synth.filterBlockB != null) {
            synth.filterBlockB.setMode(ModulationPanel.activeBank);
            synth.showStrip(synth.filterBlockB);
        }
    }
}
