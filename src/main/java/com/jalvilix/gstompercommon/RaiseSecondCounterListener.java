/*
 * Asks the owning panel to raise its second counter and shows the returned value, so any limit the
 * panel applies is what the label shows.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TextView;

class RaiseSecondCounterListener implements View.OnClickListener {

    final SettingsPanel owner;
    final TextView label;

    RaiseSecondCounterListener(SettingsPanel owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        int value = owner.raiseSecondCounter();
        label.setText(String.valueOf(value));
    }

}
