/*
 * A long press sets the seek bar to 100 by passing that value, marked as a user change, to the
 * object refreshThumb returns. It then refreshes the editor's controls and shows "100" as the
 * tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class LongClickText100 implements OnLongClickListener {
    final ModulationPanel editor;
    final VerticalSeekBar seekBar;
    LongClickText100(ModulationPanel editor, VerticalSeekBar seekBar) {
        this.editor = editor;
        this.seekBar = seekBar;
    }

    @Override
    public boolean onLongClick(View v) {
        seekBar.refreshThumb().onProgressChanged(seekBar, 100, true);
        editor.updateControls(false);
        
        // The text is fixed rather than read back from the bar, so it always reads 100.
        String tt =  String.valueOf(100);
        this.seekBar.setTooltipText(tt);
        
        return true;
    }
}
