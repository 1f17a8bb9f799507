/*
 * Release handler that derives a parameter number from its index and colSpan and passes it to
 * writeFlagValue for the current voice with screen update on.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ViewNoteOffsetHandler implements com.jalvilix.android.common.view.OnReleaseListener {

    final ModulationPanel owner;
    final int index;

    ViewNoteOffsetHandler(ModulationPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onRelease(View view) {
        // index 0 at colSpan 0 gives 0 + 12 * 1 = 12.
        byte voiceParam = (byte) (index + 12 * (owner.colSpan + 1));
        boolean updateScreen = true;
        owner.writeFlagValue(owner.currentVoice, voiceParam, updateScreen);
    }

}
