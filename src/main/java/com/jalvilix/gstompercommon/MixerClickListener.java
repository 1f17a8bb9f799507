/*
 * Click handler for the mixer screen's mixer button; it asks the activity to restore the layout
 * selection for BaseScreenFactory.mixerId.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class MixerClickListener implements View.OnClickListener {
    final AbstractMixerScreen screen;

    MixerClickListener(AbstractMixerScreen screenParam) {
        screen = screenParam;
    }

    @Override
    public void onClick(View v) {
        screen.activity2.restoreLayoutSelection(BaseScreenFactory.mixerId);
    }
}
