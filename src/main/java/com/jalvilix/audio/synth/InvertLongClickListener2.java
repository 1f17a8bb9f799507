/*
 * A long press flips the invert setting of one voice's insert effect. It reads static parameter 4
 * from the effect host, writes the opposite value through the lane-specific level writer, then
 * updates the mixer strip's reversed state and the button's tooltip text.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class InvertLongClickListener2 implements View.OnLongClickListener {
    final ModulationPanel panel;
    final LayeredVoice bank;
    final int index, mode, slot;
    final MixerStripPanel controls;

    InvertLongClickListener2(ModulationPanel panel, LayeredVoice bank, int index, int mode, int slot, MixerStripPanel controls) {
        this.panel = panel;
        this.bank = bank;
        this.index = index;
        this.mode = mode;
        this.slot = slot;
        this.controls = controls;
    }

    @Override
    public boolean onLongClick(View v) {
        InsertEffect entry = bank.voices[index];
        Effect fx = entry.efxHost.getCurrentProcessor();
        // Returning true still consumes the long press when no processor is loaded or its
        // paramMode is 0, but nothing is written.
        if (fx == null || fx.paramMode == 0) {
            return true;
        }

        int invertFlag = entry.efxHost.getStaticParam(4);
        // Only a stored 1 counts as on. A stored 1 turns it off; 0 or any other value turns it on.
        boolean nextState = invertFlag != 1;
        byte sendVal = (byte) (nextState ? 1 : 0);
        // Mode 0 writes lane A through writeChannelLevelB and mode 1 writes lane B through
        // writeChannelLevel. Both write control 4 with the voice's invert id.
        switch (mode) {
            case 0:
                panel.writeChannelLevelB(slot, entry, 4, sendVal, ChannelDefaults.laneAInvertIds[index]);
                break;
            case 1:
                panel.writeChannelLevel(slot, entry, 4, sendVal, ChannelDefaults.laneBInvertIds[index]);
                break;
        }
        controls.setReversed(nextState);

        // The view must be a CustomButton, or the cast throws.
        CustomButton btn = (CustomButton) v;
        btn.setToolTip("Invert: " + (nextState ? "ON" : "OFF"));
        return true;
    }
}
