/*
 * A click on the attached view asks the owning screen to open its select-view dialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActionClickListener5 implements View.OnClickListener {

    final BaseScreen owner;

    ActionClickListener5(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showSelectViewDialog();
    }
}
