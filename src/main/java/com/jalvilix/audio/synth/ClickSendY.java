/*
 * On a tap, takes the value from the current voice's getNextArpMode, writes it to parameter 40 of
 * the current voice, and moves the panel's waveSelector to that index.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class ClickSendY implements OnClickListener {
    final ModulationPanel editor;
    final ParameterPanel panel;
    
    ClickSendY(ModulationPanel editor, ParameterPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        
        NoteGridPart nq = editor.getCurrentVoice();
        AudioSourceVoice sv = (AudioSourceVoice)nq.part;
        // The value is narrowed to byte before use, so the voice and the selector both receive the
        // same truncated value.
        byte div = (byte)sv.getNextArpMode();
        editor.writeVoiceLevel(editor.currentVoice, 40, div, 37);
        // Placed after the write so the selector only reflects a value that was sent.
        panel.waveSelector.setIndex(div);
    }
}
