/*
 * Click handler that hands the clicked view, cast to CustomButton, to the panel's
 * toggleLinkFaders, so it must be attached only to CustomButton views.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class ButtonXClickListener implements View.OnClickListener {

    final ModulationPanel panel;

    ButtonXClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.toggleLinkFaders((CustomButton) v);
    }
}
