/*
 * Click handler that lowers the saved latency compensation by one, never below zero, and mirrors
 * the result in the seek bar and its label.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;

/**
 * CLASS: IndexDecrementListener
 */

class IndexDecrementListener implements View.OnClickListener {

    final BaseScreen owner;
    final SeekBar seekBar;
    final TextView valueView;
    final Resources resources;

    IndexDecrementListener(BaseScreen owner, SeekBar seekBar, TextView valueView, Resources resources) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.valueView = valueView;
        this.resources = resources;
    }

    @Override
    public void onClick(View view) {
        BaseScreen screen = owner;
        int temp;
        // The decrement starts from StepSequencer.getGlobalTime(): a value of 3 gives 2, while 0
        // would give -1 and is clamped back to 0.
        temp = StepSequencer.getGlobalTime()-1;
        if (temp<0) temp = 0;
        screen.saveLatencyComp(temp);
        seekBar.setProgress(temp);
        valueView.setText(resources.getString(StringIds.latencyText, temp));
    }

}
