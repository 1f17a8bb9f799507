/*
 * Click handler for a check box: a checked box means opting out of analytics, and that value goes
 * straight to the application's setter.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxSettingListener implements View.OnClickListener {

    final BaseScreen owner;
    final GstBaseApplication application;

    CheckBoxSettingListener(BaseScreen owner, GstBaseApplication application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void onClick(View v) {
        // The listener must be set on a CheckBox; any other view fails this cast.
        CheckBox checkBox = (CheckBox) v;
        boolean optOutAnalytics = checkBox.isChecked();

        application.setOptOutAnalytics(optOutAnalytics);
    }
}
