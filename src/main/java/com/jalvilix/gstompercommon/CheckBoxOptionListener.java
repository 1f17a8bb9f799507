/*
 * Reads the clicked check box's state, which Android has already toggled by the time onClick runs,
 * and passes it to the application as the analytics opt-out flag.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxOptionListener implements View.OnClickListener {

    final BaseScreen owner;
    final GstBaseApplication application;

    CheckBoxOptionListener(BaseScreen owner, GstBaseApplication application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        boolean optOutAnalytics = checkBox.isChecked();

        application.setOptOutAnalytics(optOutAnalytics);
    }
}
