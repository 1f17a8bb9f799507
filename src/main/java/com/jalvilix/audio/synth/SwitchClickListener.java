/*
 * Dispatches a click by kind. Kind 0 toggles bank option 28 and then calls initLayerA. Kind 1
 * toggles voice option 91 and then calls initLayerB. Any other kind does nothing, and the index is
 * passed on without a range check.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int kind;
    final int index;

    SwitchClickListener(ModulationPanel panel, int kind, int index) {
        this.panel = panel;
        this.kind = kind;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0 -> {
                panel.toggleBankOption(index, 28);
                panel.initLayerA(index);
            }
            case 1 -> {
                panel.toggleVoiceOption(index, 91);
                panel.initLayerB(index);
            }
        }
    }
}
