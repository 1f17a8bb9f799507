/*
 * Seek bar listener for one stored parameter value. It maps the position to a value, stores it on
 * user drags and shows and reapplies it on every change; when the drag ends, it refreshes the
 * panels and marks the engine changed.
 */
package com.jalvilix.gstompercommon;

import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.core.model.AiffMarkers;

/**
 * CLASS: ValueSeekListener
 */

class ValueSeekListener extends EmptySeekBarListener {

    final SynthEditorDialogs owner;
    final int offset;
    final AiffMarkers target;
    final int index;
    final CheckBox checkBox;
    final TextView valueView;
    final NoteGridPart channel;

    ValueSeekListener(SynthEditorDialogs owner, int offset, AiffMarkers target, int index, CheckBox checkBox, TextView valueView, NoteGridPart channel) {
        this.owner = owner;
        this.offset = offset;
        this.target = target;
        this.index = index;
        this.checkBox = checkBox;
        this.valueView = valueView;
        this.channel = channel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is offset plus progress; for example, offset -12 with progress 12 gives 0.
        int value = offset+progress;
        if (fromUser) {
            // Only user drags write: 0 removes the entry and unchecks the box, and any other value
            // is stored and checks it. Label and voice still follow programmatic setProgress
            // calls.
            if (value != 0) {
                target.put(index, value);
                checkBox.setChecked(true);
            } else {
                target.remove(index);
                checkBox.setChecked(false);
            }
        }
        valueView.setText(ValueFormat.formatSignedInt(value));
        ((AudioSourceVoice) channel.part).reapplyParameter(index);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The full refresh and markChanged wait until the touch ends, so a drag runs them once
        // instead of at every step.
        owner.audioEngineRef.refreshPanelsFull(false);
        owner.audioEngineRef.markChanged();
    }
}
