/*
 * On click, sets each of the three given radio buttons to unchecked, leaving no selection among
 * them.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.RadioButton;

class ResetRadioGroupClickListener implements View.OnClickListener {

    final BaseScreen owner;
    final RadioButton button1;
    final RadioButton button2;
    final RadioButton button3;

    ResetRadioGroupClickListener(BaseScreen owner,
                               RadioButton button1, RadioButton button2, RadioButton button3) {
        this.owner = owner;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
    }

    @Override
    public void onClick(View v) {
        // Clicking again when all three are already unchecked changes nothing.
        button1.setChecked(false);
        button2.setChecked(false);
        button3.setChecked(false);
    }
}
