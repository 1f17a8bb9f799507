/*
 * Step-down button for one stored parameter value. It lowers the value by one, never below min,
 * stores or removes it, and syncs the checkbox, label and seek bar; it then reapplies the value on
 * the voice, refreshes the panels and marks the engine changed.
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
 * CLASS: ValueDecrementListener
 */

class ValueDecrementListener implements View.OnClickListener {

    final SynthEditorDialogs owner;
    final AiffMarkers target;
    final int index;
    final int min;
    final CheckBox checkBox;
    final TextView valueView;
    final SeekBar seekBar;
    final NoteGridPart channel;

    ValueDecrementListener(SynthEditorDialogs owner, AiffMarkers target, int index, int min, CheckBox checkBox, TextView valueView, SeekBar seekBar, NoteGridPart channel) {
        this.owner = owner;
        this.target = target;
        this.index = index;
        this.min = min;
        this.checkBox = checkBox;
        this.valueView = valueView;
        this.seekBar = seekBar;
        this.channel = channel;
    }

    @Override
    public void onClick(View view) {
    	int value = target.get(index, 0);
        value--;
        if (value < min) value = min;
        // Zero is kept by removing the entry and unchecking the box rather than storing 0; for
        // example, a stored 1 steps to 0 and is removed.
        if (value != 0) {
            target.put(index, value);
            checkBox.setChecked(true);
        } else {
            target.remove(index);
            checkBox.setChecked(false);
        }
        valueView.setText(ValueFormat.formatSignedInt(value));
        // Progress counts from min; for example, min -12 with value -3 gives progress 9, and at
        // min the bar sits at 0.
        seekBar.setProgress(value - min);
        ((AudioSourceVoice) channel.part).reapplyParameter(index);
        owner.audioEngineRef.refreshPanelsFull(false);
        owner.audioEngineRef.markChanged();
    }

}
