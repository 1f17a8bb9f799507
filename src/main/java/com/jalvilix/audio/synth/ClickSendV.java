/*
 * On a tap, fetches a value from the current voice's getNextGlideMode, writes it to parameter 38
 * of the current voice, and shows it through the panel's setPrimaryMode.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class ClickSendV implements OnClickListener {
    final ModulationPanel editor;
    final ParameterPanel panel;
    
    ClickSendV(ModulationPanel editor, ParameterPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        
        NoteGridPart nq = editor.getCurrentVoice();
        AudioSourceVoice sv = (AudioSourceVoice)nq.part;
        // The listener keeps no counter, so any stepping from tap to tap comes entirely from the
        // voice.
        byte m = (byte)sv.getNextGlideMode();
        
        // The write comes first, so the panel's mode display follows the value sent to the voice.
        editor.writeVoiceLevel(editor.currentVoice, 38, m, 42);

        panel.setPrimaryMode(m);
    }
}
