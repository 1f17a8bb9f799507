/*
 * Asks the owning panel to lower its first counter and shows the returned value, so any limit the
 * panel applies is what the label shows.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TextView;

class LowerFirstCounterListener implements View.OnClickListener {

    final SettingsPanel owner;
    final TextView label;

    LowerFirstCounterListener(SettingsPanel owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        int value = owner.lowerFirstCounter();
        label.setText(String.valueOf(value));
    }

}
