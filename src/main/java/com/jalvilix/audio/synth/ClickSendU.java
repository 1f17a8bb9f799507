/*
 * On a tap, takes an index from the current voice's getVoiceModeCount, writes it to parameter 57
 * of the current voice, and passes the same index to the panel's setModeIndex.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class ClickSendU implements OnClickListener {
    final ModulationPanel editor;
    final ParameterPanel panel;
    
    ClickSendU(ModulationPanel editor, ParameterPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        
        NoteGridPart nq = editor.getCurrentVoice();
        AudioSourceVoice sv = (AudioSourceVoice)nq.part;
        // The result is narrowed to byte, so a count above 127 would wrap, for example 130 becomes
        // -126.
        byte mode_index = (byte)sv.getVoiceModeCount();
        editor.writeVoiceLevel(editor.currentVoice, 57, mode_index, 95);
        // The value is sent before the panel is updated, so the panel displays the index that was
        // actually written.
        panel.setModeIndex(mode_index);
    }
}
