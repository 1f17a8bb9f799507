package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Moves this screen's slot to the next panel.
 */
class MenuArrowButtonHandler implements View.OnClickListener {

    final BaseScreen owner;

    MenuArrowButtonHandler(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity2.nextPanel(owner);
    }
}
