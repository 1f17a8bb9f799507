/*
 * Forwards each tick callback to the editor's recomputeSwing; the listener holds nothing but the
 * editor reference.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class RefreshCallback implements TickListener {
    final ModulationPanel editor;
    RefreshCallback(ModulationPanel editor) {
        this.editor = editor;
    }

    @Override
    public void onTick() {
        editor.recomputeSwing();
    }
}
