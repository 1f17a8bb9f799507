/*
 * On a tap, takes the value from the current voice's getNextArpOctaves, writes it to parameter 41
 * of the current voice, and shows it as the waveSelector's second index.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class ClickSendZ implements OnClickListener {
    final ModulationPanel editor;
    final ParameterPanel panel;
    
    ClickSendZ(ModulationPanel editor, ParameterPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        
        NoteGridPart nq = editor.getCurrentVoice();
        AudioSourceVoice sv = (AudioSourceVoice)nq.part;
        // This listener holds no state, so the value each tap lands on depends only on what the
        // voice returns.
        byte oct = (byte)sv.getNextArpOctaves();
        editor.writeVoiceLevel(editor.currentVoice, 41, oct, 38);
        // The same byte that was written is shown, so the selector and the voice agree after every
        // tap.
        panel.waveSelector.setSecondIndex(oct);
    }
}
