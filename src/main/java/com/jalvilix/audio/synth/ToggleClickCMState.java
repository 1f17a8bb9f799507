/*
 * Turns the editor's arming on or off to match the tapped button. Turning it on labels the fourth
 * option toggle with the voice's chord label. Turning it off relabels the toggle only when static
 * parameter 37 reads 1; otherwise the label keeps its current text.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class ToggleClickCMState implements OnClickListener {
    final ModulationPanel editor;
    final ParameterPanel panel;
    ToggleClickCMState(ModulationPanel editor, ParameterPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }
    
    @Override
    public void onClick(View b) {
        CompoundButton button = (CompoundButton)b;
        boolean isChecked = button.isChecked();
        
        NoteGridPart nq = editor.getCurrentVoice();
        // The cast runs on both branches, so a part that is not an AudioSourceVoice throws
        // ClassCastException even when disarming.
        AudioSourceVoice voice = (AudioSourceVoice)nq.part;
        
        if (isChecked) {
            editor.enableArming();
            String text = voice.getChordLabel();
            panel.optionFourToggle.setLabel("CM: "+text);
        } else {
            editor.disableArming();
            // Parameter 37 is the one ToggleClickCM writes, so after disarming the chord text is
            // restored only while that toggle is on.
            boolean on = voice.getStaticParameter(37) == 1;
            if (on) {
                String text = voice.getChordLabel();
                panel.optionFourToggle.setLabel("CM: "+text);
            }
        }
    }
}
