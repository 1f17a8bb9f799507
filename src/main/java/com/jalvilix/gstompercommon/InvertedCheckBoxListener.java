/*
 * Passes the inverse of the clicked check box's state to the application: checked disallows push
 * notifications, unchecked allows them.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

class InvertedCheckBoxListener implements View.OnClickListener {

    final BaseScreen owner;
    final GstBaseApplication application;

    InvertedCheckBoxListener(BaseScreen owner, GstBaseApplication application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void onClick(View v) {
        // The view must be a CheckBox, or this cast throws.
        CheckBox checkBox = (CheckBox) v;
        boolean disableSubscriptions = checkBox.isChecked();

        application.setAllowPushNotifications(!disableSubscriptions);
    }
}
