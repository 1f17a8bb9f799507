/*
 * Step-up button for one stored parameter value. It raises the value by one, capped at max, and
 * stores it or removes it at zero; it then syncs the checkbox, label and seek bar, reapplies the
 * value on the voice and marks the engine changed.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.core.model.AiffMarkers;

/**
 * CLASS: ValueIncrementListener
 */

class ValueIncrementListener implements View.OnClickListener {

    final SynthEditorDialogs owner;
    final AiffMarkers target;
    final int index;
    final int max;
    final CheckBox checkBox;
    final TextView valueView;
    final SeekBar seekBar;
    final int offset;
    final NoteGridPart channel;

    ValueIncrementListener(SynthEditorDialogs owner, AiffMarkers target, int index, int max, CheckBox checkBox, TextView valueView, SeekBar seekBar, int offset, NoteGridPart channel) {
        this.owner = owner;
        this.target = target;
        this.index = index;
        this.max = max;
        this.checkBox = checkBox;
        this.valueView = valueView;
        this.seekBar = seekBar;
        this.offset = offset;
        this.channel = channel;
    }

    @Override
    public void onClick(View view) {
    	int value = target.get(index, 0);
        value++;
        if (value > max) value = max;
        // Zero means no entry: stepping -1 up to 0 removes the index and unchecks the box instead
        // of storing 0.
        if (value != 0) {
            target.put(index, value);
            checkBox.setChecked(true);
        } else {
            target.remove(index);
            checkBox.setChecked(false);
        }
        valueView.setText(ValueFormat.formatSignedInt(value));
        // Progress is value minus offset; for example, offset -12, max 12 and a stored 12 give 13,
        // which is clamped to 12, so progress is 24.
        seekBar.setProgress(value - offset);
        ((AudioSourceVoice) channel.part).reapplyParameter(index);
        owner.audioEngineRef.refreshPanelsFull(false);
        owner.audioEngineRef.markChanged();
    }

}
