/*
 * Click handler for the bottom panel's auxButtonB; it opens the owning screen's morph group setup.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class MorphGroupClickListener implements View.OnClickListener {
    final AbstractMixerScreen screen;

    MorphGroupClickListener(AbstractMixerScreen screenParam) {
        screen = screenParam;
    }

    @Override
    public void onClick(View v) {
        screen.showMorphGroupSetup();
    }
}
