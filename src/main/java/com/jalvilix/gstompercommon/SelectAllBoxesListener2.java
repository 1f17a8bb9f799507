/*
 * Checks eight fixed checkboxes with one click, the reverse of ClearAllBoxesListener. Only enabled
 * boxes are changed, so a disabled box keeps its state.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

class SelectAllBoxesListener2 implements View.OnClickListener
{
    final GstomperDialogs dialogs;
    /**
     * The eight boxes are held one by one rather than in an array, so each gets its own enabled
     * test below; every one must be non-null or the click throws.
     */
    final CheckBox checkBox1;
    final CheckBox checkBox2;
    final CheckBox checkBox3;
    final CheckBox checkBox4;
    final CheckBox checkBox5;
    final CheckBox checkBox6;
    final CheckBox checkBox7;
    final CheckBox checkBox8;

    SelectAllBoxesListener2(GstomperDialogs dialogs, CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5, CheckBox checkBox6, CheckBox checkBox7, CheckBox checkBox8)
    {
        this.dialogs = dialogs;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.checkBox5 = checkBox5;
        this.checkBox6 = checkBox6;
        this.checkBox7 = checkBox7;
        this.checkBox8 = checkBox8;
    }

    @Override
    public void onClick(View v)
    {
        // Example: if box 5 is disabled and unchecked, it stays unchecked after this click, while
        // every enabled box ends up checked.
        if (checkBox1.isEnabled())
        {
            checkBox1.setChecked(true);
        }

        if (checkBox2.isEnabled())
        {
            checkBox2.setChecked(true);
        }

        if (checkBox3.isEnabled())
        {
            checkBox3.setChecked(true);
        }

        if (checkBox4.isEnabled())
        {
            checkBox4.setChecked(true);
        }

        if (checkBox5.isEnabled())
        {
            checkBox5.setChecked(true);
        }

        if (checkBox6.isEnabled())
        {
            checkBox6.setChecked(true);
        }

        if (checkBox7.isEnabled())
        {
            checkBox7.setChecked(true);
        }

        if (checkBox8.isEnabled())
        {
            checkBox8.setChecked(true);
        }
    }
}
