/*
 * Click listener that clears a fixed set of eighteen check boxes, which the dialog code hands it
 * along with the CopyDialogHelper they belong to. The boxes are stored in the order they are
 * passed, and onClick walks them from checkBox1 to checkBox18. A change listener that reacts to
 * one box therefore sees the boxes before it already cleared and the ones after it still as they
 * were.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

/**
 * Unchecks all 18 option boxes at once, hidden ones included; the counterpart of
 * SelectAllClickListener.
 */
class ClearAllClickListener implements View.OnClickListener {

    final CopyDialogHelper host;
    final CheckBox checkBox1;
    final CheckBox checkBox2;
    final CheckBox checkBox3;
    final CheckBox checkBox4;
    final CheckBox checkBox5;
    final CheckBox checkBox6;
    final CheckBox checkBox7;
    final CheckBox checkBox8;
    final CheckBox checkBox9;
    final CheckBox checkBox10;
    final CheckBox checkBox11;
    final CheckBox checkBox12;
    final CheckBox checkBox13;
    final CheckBox checkBox14;
    final CheckBox checkBox15;
    final CheckBox checkBox16;
    final CheckBox checkBox17;
    final CheckBox checkBox18;

    /**
     * All eighteen boxes must be non-null: onClick calls each one without a check, so a null box
     * would stop the clearing at that point with a NullPointerException.
     */
    ClearAllClickListener(CopyDialogHelper host, CheckBox checkBox1, CheckBox checkBox2,
                           CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5,
                           CheckBox checkBox6, CheckBox checkBox7, CheckBox checkBox8,
                           CheckBox checkBox9, CheckBox checkBox10, CheckBox checkBox11,
                           CheckBox checkBox12, CheckBox checkBox13, CheckBox checkBox14,
                           CheckBox checkBox15, CheckBox checkBox16, CheckBox checkBox17,
                           CheckBox checkBox18) {
        this.host = host;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.checkBox5 = checkBox5;
        this.checkBox6 = checkBox6;
        this.checkBox7 = checkBox7;
        this.checkBox8 = checkBox8;
        this.checkBox9 = checkBox9;
        this.checkBox10 = checkBox10;
        this.checkBox11 = checkBox11;
        this.checkBox12 = checkBox12;
        this.checkBox13 = checkBox13;
        this.checkBox14 = checkBox14;
        this.checkBox15 = checkBox15;
        this.checkBox16 = checkBox16;
        this.checkBox17 = checkBox17;
        this.checkBox18 = checkBox18;
    }

    /**
     * A box that is already unchecked stays as it is and fires nothing, because CompoundButton
     * notifies its listener only when the state really changes; the clicked view is not consulted.
     */
    @Override
    public void onClick(View view) {
        // Each box is set on its own, so each one's change listener fires separately.
        checkBox1.setChecked(false);
        checkBox2.setChecked(false);
        checkBox3.setChecked(false);
        checkBox4.setChecked(false);
        checkBox5.setChecked(false);
        checkBox6.setChecked(false);
        checkBox7.setChecked(false);
        checkBox8.setChecked(false);
        checkBox9.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
        checkBox16.setChecked(false);
        checkBox17.setChecked(false);
        checkBox18.setChecked(false);
    }

}
