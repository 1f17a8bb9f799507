/*
 * Long-press handler that runs handleCommand2 for the current bank index and returns its result,
 * so the press counts as consumed only when that call says so.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class MultiMuteLongClickListener3 implements View.OnLongClickListener {
    final ModulationPanel synth;

    MultiMuteLongClickListener3(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean result2 = synth.handleCommand2(synth.bankIndex);

        // Only bank indexes 0 and 1 update the tooltip, from currentHarmony.linked; other indexes
        // leave the button untouched and skip the cast.
        switch (synth.bankIndex) {
            case 0:
            case 1:
                CustomButton button = (CustomButton)view;
                button.setToolTip("Multi-Mute: " + (synth.currentHarmony.linked ? "ON" : "OFF"));
                break;

            default:
                break;
        }
        return result2;
    }
}
