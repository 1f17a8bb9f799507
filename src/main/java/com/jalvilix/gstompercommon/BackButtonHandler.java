/*
 * Click listener that sends every click to handleBackPress on the screen's activity2, which is
 * read at click time, whichever view was clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Acts as the system back key.
 */
class BackButtonHandler implements View.OnClickListener {

    final BaseScreen owner;

    BackButtonHandler(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity2.handleBackPress();
    }
}
