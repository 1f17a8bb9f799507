/*
 * Asks the owning panel to raise its first counter and shows the returned value, so any limit the
 * panel applies is what the label shows.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TextView;

class RaiseFirstCounterListener implements View.OnClickListener {

    final SettingsPanel owner;
    final TextView label;

    RaiseFirstCounterListener(SettingsPanel owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        int value = owner.raiseFirstCounter();
        label.setText(String.valueOf(value));
    }

}
