/*
 * Tap handler that writes value 127 for a parameter number derived from its button index and
 * colSpan through writeCombinedValue.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickNoteOffsetListener implements View.OnClickListener {

    final ModulationPanel owner;
    final int index;

    ClickNoteOffsetListener(ModulationPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Each colSpan step adds 12, so index 4 at colSpan 2 gives 4 + 12 * 3 = 40.
        byte voiceParam = (byte) (index + 12*(owner.colSpan + 1));
        byte value = 127;
        owner.writeCombinedValue(owner.currentVoice, voiceParam, value, true);
    }

}
