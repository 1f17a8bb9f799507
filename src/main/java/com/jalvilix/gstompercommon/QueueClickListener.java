/*
 * A click opens the main screen's menu with a null argument, unlike the long press, which passes
 * the pattern name.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class QueueClickListener implements View.OnClickListener {

    final BaseScreen owner;

    QueueClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.mainScreen.showMenu(null);
    }
}
