/*
 * Click handler that passes baseOctave plus one and true to the owning panel's setOctaveB; no
 * bound is checked here.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class NextPageClickListener2 implements View.OnClickListener {
    final ModulationPanel owner;

    NextPageClickListener2(ModulationPanel ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void onClick(View view) {
        this.owner.setOctaveB(this.owner.baseOctave + 1, true);
    }
}
