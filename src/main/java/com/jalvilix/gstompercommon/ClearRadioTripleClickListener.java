/*
 * Unchecks the three stored radio buttons whenever the attached view is clicked, whatever their
 * current states.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.RadioButton;

class ClearRadioTripleClickListener implements View.OnClickListener {

    final BaseScreen owner;
    final RadioButton button1;
    final RadioButton button2;
    final RadioButton button3;

    ClearRadioTripleClickListener(BaseScreen owner,
                               RadioButton button1, RadioButton button2, RadioButton button3) {
        this.owner = owner;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
    }

    @Override
    public void onClick(View v) {
        // Each call only unchecks, so the order of these three calls makes no difference to the
        // result.
        button1.setChecked(false);
        button2.setChecked(false);
        button3.setChecked(false);
    }
}
