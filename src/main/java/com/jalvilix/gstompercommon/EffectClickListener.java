/*
 * Click handler for the mixer screen's effect-edit button; it asks the activity to restore the
 * layout selection for efxSettingsId.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class EffectClickListener implements View.OnClickListener {
    final AbstractMixerScreen screen;

    EffectClickListener(AbstractMixerScreen screenParam) {
        screen = screenParam;
    }

    @Override
    public void onClick(View v) {
        screen.activity2.restoreLayoutSelection(BaseScreenFactory.efxSettingsId);
    }
}
