/*
 * Click handler for a parameter's enable checkbox. Unchecking it deletes the stored value at
 * index, returns the seek bar to its zero point, reapplies the parameter on the voice and
 * refreshes the engine panels; checking it does nothing here.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.core.model.AiffMarkers;

/**
 * CLASS: CheckedToggleListener
 */

class CheckedToggleListener implements View.OnClickListener {

    final SynthEditorDialogs owner;
    final AiffMarkers target;
    final int index;
    final SeekBar seekBar;
    final int offset;
    final NoteGridPart channel;

    CheckedToggleListener(SynthEditorDialogs owner, AiffMarkers target, int index, SeekBar seekBar, int offset, NoteGridPart channel) {
        this.owner = owner;
        this.target = target;
        this.index = index;
        this.seekBar = seekBar;
        this.offset = offset;
        this.channel = channel;
    }

    @Override
    public void onClick(View view) {
    	boolean isChecked = ((CheckBox)view).isChecked();
    	if (!isChecked) {
            target.remove(index);
            // Progress -offset maps back to value 0 under the value = offset + progress rule used
            // by ValueSeekListener; for example, offset -12 gives progress 12.
            seekBar.setProgress(0 - offset);
            ((AudioSourceVoice) channel.part).reapplyParameter(index);
            owner.audioEngineRef.refreshPanelsFull(false);
        }
    }
}
