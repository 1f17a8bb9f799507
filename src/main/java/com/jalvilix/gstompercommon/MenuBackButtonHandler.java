/*
 * Click handler of a screen's back button: it hands its owning screen to the screen's activity,
 * which moves that screen's slot back one panel.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Moves this screen's slot to the previous panel.
 */
class MenuBackButtonHandler implements View.OnClickListener {

    final BaseScreen owner;

    MenuBackButtonHandler(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity2.previousPanel(owner);
    }
}
