/*
 * Writes the button's checked state as 1 or 0 to parameter 42 of the current voice and resyncs the
 * arpeggiator when that turns it on while parameter 39 already reads 1. Together with
 * ToggleClickSend39, this means whichever toggle is turned on second triggers the sync.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.NoteGridPart;

class ToggleClickSend42 implements OnClickListener {
    final ModulationPanel editor;
    ToggleClickSend42(ModulationPanel editor) {
        this.editor = editor;
    }
    
    @Override
    public void onClick(View b) {
        CompoundButton button = (CompoundButton)b;
        boolean isChecked = button.isChecked();
        byte ichecked = (byte)(isChecked?1:0);
        
        NoteGridPart nq = editor.getCurrentVoice();
        // Written before the check, so turning this off never triggers a sync.
        editor.writeVoiceLevel(editor.currentVoice, 42, ichecked, 36);
        // The cast is only reached when both parameters read 1.
        if (isChecked && (nq.part.getStaticParameter(39) == 1)) {
            ((AudioSourceVoice) nq.part).syncArpeggiator();
        }
    }
}
