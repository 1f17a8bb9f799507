/*
 * Clicking the attached view unchecks each of the three radio buttons given at construction; the
 * clicked view itself is not changed here.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.RadioButton;

class ClearRadioGroupClickListener implements View.OnClickListener {

    final BaseScreen owner;
    final RadioButton button1;
    final RadioButton button2;
    final RadioButton button3;

    ClearRadioGroupClickListener(BaseScreen owner,
                               RadioButton button1, RadioButton button2, RadioButton button3) {
        this.owner = owner;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
    }

    @Override
    public void onClick(View v) {
        // setChecked(false) on a button that is already unchecked leaves it as is, so repeated
        // clicks change nothing.
        button1.setChecked(false);
        button2.setChecked(false);
        button3.setChecked(false);
    }
}
