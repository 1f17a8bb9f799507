/*
 * Checks all eighteen option checkboxes of the copy options dialog at once, including boxes inside
 * sections hidden by device state.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

/**
 * Holds the checkboxes in the order showOptionsDialogWithCallback passes them, which is also the
 * order the clear-all listener receives.
 */
class SelectAllClickListener implements View.OnClickListener {

    final CopyDialogHelper host;
    /**
     * Fields checkBox1 to checkBox18 correspond to checkBox to checkBox18 in
     * showOptionsDialogWithCallback, so this order must match the call there.
     */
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
     * Takes the host and exactly eighteen boxes. Adding an option box to the dialog means adding a
     * parameter, a field and a setChecked call here.
     */
    SelectAllClickListener(CopyDialogHelper host, CheckBox checkBox1, CheckBox checkBox2,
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

    @Override
    public void onClick(View view) {
        // Only the checkbox states change; the SwitchGroup that seeded them is not modified here.
        checkBox1.setChecked(true);
        checkBox2.setChecked(true);
        checkBox3.setChecked(true);
        checkBox4.setChecked(true);
        checkBox5.setChecked(true);
        checkBox6.setChecked(true);
        checkBox7.setChecked(true);
        checkBox8.setChecked(true);
        checkBox9.setChecked(true);
        checkBox10.setChecked(true);
        checkBox11.setChecked(true);
        checkBox12.setChecked(true);
        checkBox13.setChecked(true);
        checkBox14.setChecked(true);
        checkBox15.setChecked(true);
        checkBox16.setChecked(true);
        checkBox17.setChecked(true);
        checkBox18.setChecked(true);
    }

}
