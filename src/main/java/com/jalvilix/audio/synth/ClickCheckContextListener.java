/*
 * Tap handler that hands the button's checked state and the tapped view's Context to
 * confirmMonoLock; the Context comes from the view, not from the panel.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class ClickCheckContextListener implements View.OnClickListener {

    final ModulationPanel owner;

    ClickCheckContextListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        final boolean isChecked = ((CompoundButton) view).isChecked();
        owner.confirmMonoLock(isChecked,
                view.getContext());
    }

}
