/*
 * Lowers the pattern length by one through setGlobalByteB with 103, then refreshes the quantize
 * bar.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class StepDownClickListener implements View.OnClickListener {

    final ModulationPanel owner;

    StepDownClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The byte cast keeps the low 8 bits, so length 0 becomes -1.
        int len = (owner.getPatternLength()) - 1;
        owner.setGlobalByteB((byte) len, 103);
        owner.updateQuantizeBar();
    }
}
