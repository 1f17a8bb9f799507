/*
 * A long press resets a track's fader to a default position: progress 100 in strip-mute mode, 170
 * otherwise. The reset goes through the slider's own listener, so the normal write path runs. When
 * link faders is on outside strip-mute mode, it shows a locked message and changes nothing.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.Toast;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.ResourceIds;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.ui.panel.ValuePanel;

class ResetLongClickListener3 implements View.OnLongClickListener {

    final ModulationPanel panel;
    final int index;
    final ValuePanel row;
    final VerticalSeekBar seekBar;

    ResetLongClickListener3(ModulationPanel panel, int index, ValuePanel row, VerticalSeekBar seekBar) {
        this.panel = panel;
        this.index = index;
        this.row = row;
        this.seekBar = seekBar;
    }

    @Override
    public boolean onLongClick(View v) {
        // Past the track count there is no fader value to reset.
        if (index >= StepSequencer.trackCount) {
            return false;
        }
        // Resetting is refused while faders are linked in normal mode, and the press is reported
        // as unhandled.
        if (!panel.stripMuteState && panel.linkFadersOn) {
            Toast.makeText(v.getContext(), v.getResources().getString(ResourceIds.lockedMessage), Toast.LENGTH_SHORT).show();
            return false;
        }
        int dv = panel.stripMuteState ? 100 : 170;
        // Passing fromUser as true makes the listener write the value exactly as if the user had
        // dragged it.
        row.slider.refreshThumb().onProgressChanged(row.slider, dv, true);
        panel.refreshKnobs(index);
        // The tooltip shows what the default maps to: 100 becomes formatSignedInt(0), and 170
        // becomes "85".
        seekBar.setTooltipText(panel.stripMuteState ? ValueFormat.formatSignedInt(dv - 100) : String.valueOf(dv / 2));
        return true;
    }

}
