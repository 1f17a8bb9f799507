/*
 * Lowers a SlotSource value by one per tap, stopping at its minimum, then moves the seek bar to
 * the matching position on a 2000-step scale.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.SeekBar;

class DecrementClickListener implements View.OnClickListener {
    final SlotSource control;
    final SeekBar seekBar;
    final GstomperDialogs editor;

    DecrementClickListener(GstomperDialogs editor, SlotSource control, SeekBar seekBar) {
        this.editor = editor;
        this.control = control;
        this.seekBar = seekBar;
    }

    public void onClick(View view) {
        int value = this.control.getCurrent() - 1;
        // The clamp keeps the value inside the control's range. For example, with a minimum of
        // 125, tapping at 125 stays at 125.
        if(value < this.control.getMin()) {
            value = this.control.getMin();
        }

        this.control.setCurrent(value);
        // findIndex maps the new value back to a slider position. With a tuning control, 999 maps
        // to position 999.
        this.seekBar.setProgress(this.control.findIndex(value, 2000));
    }
}
