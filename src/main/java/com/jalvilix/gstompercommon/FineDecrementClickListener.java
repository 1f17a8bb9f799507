/*
 * Lowers a SlotSource value by ten per tap, stopping at its minimum, then moves the seek bar to
 * the matching position on a 2000-step scale.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.SeekBar;

class FineDecrementClickListener implements View.OnClickListener {
    final SlotSource control;
    final SeekBar seekBar;
    final GstomperDialogs editor;

    FineDecrementClickListener(GstomperDialogs editor, SlotSource control, SeekBar seekBar) {
        this.editor = editor;
        this.control = control;
        this.seekBar = seekBar;
    }

    public void onClick(View view) {
        int value = this.control.getCurrent() - 10;
        // Clamping handles steps that would cross the bound. From 130 with a minimum of 125, 130 -
        // 10 = 120 becomes 125.
        if(value < this.control.getMin()) {
            value = this.control.getMin();
        }

        this.control.setCurrent(value);
        this.seekBar.setProgress(this.control.findIndex(value, 2000));
    }
}
