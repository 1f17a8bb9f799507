/*
 * Click handler that cycles the panel's layout mode. It resets the seek bars, advances layoutMode2
 * through nextMode, drops any pending rows, and shows a toast for the new mode.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.TogglePanel;

class LayoutModeClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final TogglePanel toggle;

    LayoutModeClickListener(ModulationPanel panel, TogglePanel toggle) {
        this.panel = panel;
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        panel.resetSeekBars();
        panel.layoutMode2 = panel.nextMode(panel.layoutMode2);
        // The rows are cleared and empty message 0 is sent to the toggle's handler only when
        // pending rows are present.
        if (panel.pendingRows != null) {
            panel.pendingRows = null;
            toggle.handler.sendEmptyMessage(0);
        }
        // Mode 1 shows the sequencer toast and mode 2 the synth toast; any other mode shows no
        // toast.
        switch (panel.layoutMode2) {
            case 1: {
                panel.showSequencerToast(v.getContext());
                break;
            }
            case 2: {
                panel.showSynthToast(v.getContext());
                break;
            }
        }
    }
}
