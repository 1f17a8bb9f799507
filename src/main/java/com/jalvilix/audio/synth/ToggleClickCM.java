/*
 * On a tap, writes the button's checked state as 1 or 0 to parameter 37 of the current voice. It
 * then relabels the panel's fourth option toggle: "CM: " plus the voice's chord label when
 * checked, "CM: OFF" when not.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class ToggleClickCM implements OnClickListener {
    final ModulationPanel editor;
    final ParameterPanel panel;
    ToggleClickCM(ModulationPanel editor, ParameterPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }
    
    @Override
    public void onClick(View b) {
        // The view must be a CompoundButton, or this cast throws ClassCastException.
        CompoundButton button = (CompoundButton)b;
        boolean isChecked = button.isChecked();
        byte ichecked = (byte)(isChecked?1:0);
        
        NoteGridPart nq = editor.getCurrentVoice();
        // The cast to AudioSourceVoice happens on every tap, even when unchecked, so the part must
        // be of that type.
        AudioSourceVoice voice = (AudioSourceVoice)nq.part;
        editor.writeVoiceLevel(editor.currentVoice, 37, ichecked, 45);
        if (isChecked) {
            // Fetched after the write, so the label is taken with parameter 37 already updated.
            String text = voice.getChordLabel();
            panel.optionFourToggle.setLabel("CM: "+text);
        } else {
            panel.optionFourToggle.setLabel("CM: OFF");
        }
    }
}
