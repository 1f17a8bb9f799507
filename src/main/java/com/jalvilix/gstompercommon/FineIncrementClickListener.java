/*
 * Raises a SlotSource value by ten per tap, stopping at its maximum, then moves the seek bar to
 * the matching position on a 2000-step scale.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.SeekBar;

class FineIncrementClickListener implements View.OnClickListener {
    final GstomperDialogs editor;
    final SlotSource control;
    final SeekBar seekBar;

    FineIncrementClickListener(GstomperDialogs editor, SlotSource control, SeekBar seekBar) {
        this.editor = editor;
        this.control = control;
        this.seekBar = seekBar;
    }

    public void onClick(View view) {
        int value = this.control.getCurrent() + 10;
        // Clamping handles steps that would cross the bound. From 7995 with a maximum of 8000,
        // 7995 + 10 = 8005 becomes 8000.
        if(value > this.control.getMax()) {
            value = this.control.getMax();
        }

        this.control.setCurrent(value);
        this.seekBar.setProgress(this.control.findIndex(value, 2000));
    }
}
