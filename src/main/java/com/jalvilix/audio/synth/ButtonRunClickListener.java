/*
 * Click handler that only asks the label button given at construction to refresh its label; the
 * owning panel it also keeps plays no part in the click.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.TruncatedLabelButton;

class ButtonRunClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final TruncatedLabelButton holder;

    ButtonRunClickListener(ModulationPanel ownerIn, TruncatedLabelButton holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public void onClick(View view) {
        this.holder.refreshLabel();
    }
}
