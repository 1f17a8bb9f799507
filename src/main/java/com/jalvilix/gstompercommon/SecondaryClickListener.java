/*
 * A click calls showSelectViewAltDialog on the owning screen to open that dialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {

    final BaseScreen owner;

    SecondaryClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showSelectViewAltDialog();
    }
}
