package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

/**
 * This class represents the listener used for checking all enabled parameter group checkboxes
 */
class CheckAllListener implements View.OnClickListener {

    final GstomperDialogs editor;       // reference to the enclosing GUI class
    /**
     * The fields are stored in the order the caller passes them; the listener does not know which
     * parameter group each box stands for.
     */
    final CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7, checkBox8;     // references to the parameter checkboxes

    /**
     * This constructor allocates the new {@link CheckAllListener} and sets all its parameters
     * @param editor the enclosing GUI object
     * @param checkBox1 the first checkbox
     * @param checkBox2 the second checkbox
     * @param checkBox3 the third checkbox
     * @param checkBox4 the fourth checkbox
     * @param checkBox5 the fifth checkbox
     * @param checkBox6 the sixth checkbox
     * @param checkBox7 the seventh checkbox
     * @param checkBox8 the eighth checkbox
     */
	CheckAllListener(GstomperDialogs editor, CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4,
			 		 CheckBox checkBox5, CheckBox checkBox6, CheckBox checkBox7, CheckBox checkBox8) {
		super();
		this.editor = editor;
		this.checkBox1 = checkBox1;
		this.checkBox2 = checkBox2;
		this.checkBox3 = checkBox3;
		this.checkBox4 = checkBox4;
		this.checkBox5 = checkBox5;
		this.checkBox6 = checkBox6;
		this.checkBox7 = checkBox7;
		this.checkBox8 = checkBox8;
	}

    /**
     * This method overrides the same method of the {@link View.OnClickListener} and checks every enabled checkbox
     * @param view the button clicked
     */
	@Override
	public void onClick(View view) {
		// A disabled box keeps its state, so a group that cannot be chosen stays out of the
		// selection. Each box is checked the same way and independently.
		if (checkBox1.isEnabled()) {
			checkBox1.setChecked(true);
		}

		if (checkBox2.isEnabled()) {
			checkBox2.setChecked(true);
		}

		if (checkBox3.isEnabled()) {
			checkBox3.setChecked(true);
		}

		if (checkBox4.isEnabled()) {
			checkBox4.setChecked(true);
		}

		if (checkBox5.isEnabled()) {
			checkBox5.setChecked(true);
		}
		
		if (checkBox6.isEnabled()) {
			checkBox6.setChecked(true);
		}
		
		if (checkBox7.isEnabled()) {
			checkBox7.setChecked(true);
		}

		if (checkBox8.isEnabled()) {
			checkBox8.setChecked(true);
		}
	}
}
