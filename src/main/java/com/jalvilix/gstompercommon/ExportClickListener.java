/*
 * A click opens the main screen's pattern-set save view, passing true to showPatternSetSave.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ExportClickListener implements View.OnClickListener {

    final BaseScreen owner;

    ExportClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.mainScreen.showPatternSetSave(true);
    }
}
