/*
 * Shows the seek bar's raw integer value in its tooltip when the bar is tapped, for example a
 * value of 30 reads "30"; no parameter is written.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class ClickSeekBarTextL implements OnClickListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    ClickSeekBarTextL(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        int progress = this.seekBar.getValue();
        // String.valueOf gives a signed decimal, so a negative value would show with a minus sign.
        this.seekBar.setTooltipText(String.valueOf(progress));
    }
}
