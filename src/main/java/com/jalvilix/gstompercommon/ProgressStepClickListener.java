/*
 * Raises the stored latency compensation by one on each click, capped at 300. It saves the value
 * through the screen, then updates the seek bar and label to match.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.engine2.StepSequencer;

class ProgressStepClickListener implements View.OnClickListener {
    final BaseScreen host;
    final SeekBar seekBar;
    final TextView label;
    final Resources resources;

    ProgressStepClickListener(BaseScreen host, SeekBar seekBar, TextView label, Resources resources) {
        this.host = host;
        this.seekBar = seekBar;
        this.label = label;
        this.resources = resources;
    }

    @Override
    public void onClick(View v) {
        int newLatencyComp = StepSequencer.getLatencyComp() + 1;

        // Example: at 300 a click computes 301, which is clamped back to 300, so further clicks
        // change nothing; no lower bound is applied here.
        if (newLatencyComp > 300) newLatencyComp = 300;

        host.saveLatencyComp(newLatencyComp);
        seekBar.setProgress(newLatencyComp);

        String progressMsg = resources.getString(
                StringIds.STEP_COUNT_LABEL, newLatencyComp
        );
        label.setText(progressMsg);
    }
}
