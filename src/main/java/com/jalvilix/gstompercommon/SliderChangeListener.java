/*
 * Turns user drags on a seek bar into control values by calling SlotSource.setMapping on a
 * 2000-step scale.
 */
package com.jalvilix.gstompercommon;

import android.widget.SeekBar;

import com.jalvilix.android.common.listener.EmptySeekBarListener;

class SliderChangeListener extends EmptySeekBarListener {
    final SlotSource control;
    final GstomperDialogs editor;

    SliderChangeListener(GstomperDialogs editor, SlotSource control) {
        this.editor = editor;
        this.control = control;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are mapped. The step buttons call setProgress themselves, and their
        // changes should not be mapped back a second time.
        if(fromUser) {
            this.control.setMapping(progress, 2000);
        }

    }
}
