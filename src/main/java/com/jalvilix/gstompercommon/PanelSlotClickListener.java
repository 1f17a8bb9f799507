package com.jalvilix.gstompercommon;

import android.view.View;

/*
 * Click listener that refreshes the panel and then updates a screen slot.
 */
class PanelSlotClickListener implements View.OnClickListener {

    /**
     * Panel which receives the click.
     */
    final SynthEditorDialogs panel;
    /**
     * Slot index to update.
     */
    final int slotIndex;

    /**
     * Creates a panel slot click listener
     *
     * @param panel panel with button
     * @param slotIndex slot index
     */
    PanelSlotClickListener(SynthEditorDialogs panel, int slotIndex) {
        this.panel = panel;
        this.slotIndex = slotIndex;
    }

    @Override
    public void onClick(View view) {
        // The refresh comes before the slot update.
        this.panel.requestRefresh();
        this.panel.mainScreen.mTrackController.showCopyOptionsDialog(this.slotIndex, 2);
    }
}
