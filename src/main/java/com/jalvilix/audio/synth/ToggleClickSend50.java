/*
 * On a tap, writes the button's checked state as 1 or 0 to parameter 50 of the current voice,
 * passing 44 as the last argument; nothing else is updated.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

class ToggleClickSend50 implements OnClickListener {
    final ModulationPanel editor;
    ToggleClickSend50(ModulationPanel editor) {
        this.editor = editor;
    }
    
    @Override
    public void onClick(View b) {
        CompoundButton button = (CompoundButton)b;
        boolean isChecked = button.isChecked();
        // A checked button maps to 1 and an unchecked one to 0, and no other values are sent.
        byte ichecked = (byte)(isChecked?1:0);
        editor.writeVoiceLevel(editor.currentVoice, 50, ichecked, 44);
    }
}
