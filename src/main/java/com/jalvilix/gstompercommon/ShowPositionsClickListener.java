/*
 * Opens the position picker when the "selected positions" radio button is clicked. It passes the
 * stored index, label and both radio buttons, so the picker's OK and cancel listeners can update
 * them.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.RadioButton;

class ShowPositionsClickListener implements View.OnClickListener {

    final CopyDialogHelper host;
    final int index;
    final String label;
    final RadioButton button;
    final RadioButton button1;

    ShowPositionsClickListener(CopyDialogHelper host, int index, String label, RadioButton button, RadioButton button1) {
        this.host = host;
        this.index = index;
        this.label = label;
        this.button = button;
        this.button1 = button1;
    }

    @Override
    public void onClick(View view) {
        // The first button is the "all positions" radio and the second is the "selected positions"
        // radio, matching the order showOptionsDialogWithCallback used.
        host.showPositionPicker(index,label,button,button1);
    }

}
