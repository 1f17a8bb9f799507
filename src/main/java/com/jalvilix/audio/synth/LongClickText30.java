/*
 * On a long press, drives the seek bar to 30 as a user change through refreshThumb's result,
 * refreshes the editor's controls, and shows the plain number "30" in the tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class LongClickText30 implements OnLongClickListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    LongClickText30(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }

    @Override
    public boolean onLongClick(View v) {
        seekBar.refreshThumb().onProgressChanged(seekBar, 30, true);
        editor.updateControls(false);
        
        // The tooltip is built from the same constant, so the bar and the text cannot disagree.
        String tt =  String.valueOf(30);
        this.seekBar.setTooltipText(tt);
        
        return true;
    }
}
