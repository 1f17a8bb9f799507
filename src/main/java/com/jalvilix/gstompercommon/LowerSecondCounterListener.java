/*
 * Asks the owning panel to lower its second counter and shows the returned value, so any limit the
 * panel applies is what the label shows.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TextView;

class LowerSecondCounterListener implements View.OnClickListener {

    final SettingsPanel owner;
    final TextView label;

    LowerSecondCounterListener(SettingsPanel owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        int value = owner.lowerSecondCounter();
        label.setText(String.valueOf(value));
    }

}
