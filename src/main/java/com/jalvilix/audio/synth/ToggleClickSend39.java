/*
 * Writes the button's checked state as 1 or 0 to parameter 39 of the current voice. If that turns
 * it on while static parameter 42 already reads 1, the voice's arpeggiator is resynced;
 * ToggleClickSend42 makes the mirror check.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.NoteGridPart;

class ToggleClickSend39 implements OnClickListener {
    final ModulationPanel editor;
    ToggleClickSend39(ModulationPanel editor) {
        this.editor = editor;
    }
    
    @Override
    public void onClick(View b) {
        CompoundButton button = (CompoundButton)b;
        boolean isChecked = button.isChecked();
        byte ichecked = (byte)(isChecked?1:0);
        
        NoteGridPart nq = editor.getCurrentVoice();
        // The write comes first, so the sync below sees parameter 39 already on.
        editor.writeVoiceLevel(editor.currentVoice, 39, ichecked, 34);
        // The cast happens only on this branch, so a part of another type fails only when both
        // flags are on.
        if (isChecked && (nq.part.getStaticParameter(42) == 1)) {
            ((AudioSourceVoice) nq.part).syncArpeggiator();
        }
    }
}
