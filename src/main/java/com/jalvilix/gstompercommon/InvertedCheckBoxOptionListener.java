/*
 * Click handler for an opt-out check box. Its checked state is negated before reaching
 * setAllowPushNotifications, so ticking the box turns notifications off.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

class InvertedCheckBoxOptionListener implements View.OnClickListener {

    final BaseScreen owner;
    final GstBaseApplication application;

    InvertedCheckBoxOptionListener(BaseScreen owner, GstBaseApplication application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void onClick(View v) {
        // Only a CheckBox may carry this listener, because of this cast.
        CheckBox checkBox = (CheckBox) v;
        boolean disableSubscriptions = checkBox.isChecked();

        application.setAllowPushNotifications(!disableSubscriptions);
    }
}
