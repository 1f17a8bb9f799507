/*
 * Long-press handler that runs the owning panel's handleCommand2 for the current headerMode and,
 * in header modes 0 and 1, sets the button's tooltip to show whether currentHarmony is linked.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class MultiMuteLongClickListener4 implements View.OnLongClickListener {
    final ModulationPanel owner;

    MultiMuteLongClickListener4(ModulationPanel ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public boolean onLongClick(View view) {
        // The command runs first, so the tooltip shows the linked state after the command.
        boolean retval = this.owner.handleCommand2(this.owner.headerMode);
        // In header modes other than 0 and 1 the tooltip is left as it was; both handled cases
        // build the same text.
        switch (this.owner.headerMode) {
            case 0:
                ((CustomButton) view).setToolTip(new StringBuilder().append("Multi-Mute: ").append(this.owner.currentHarmony.linked ? "ON" : "OFF").toString());
                break;
            case 1:
                ((CustomButton) view).setToolTip(new StringBuilder().append("Multi-Mute: ").append(this.owner.currentHarmony.linked ? "ON" : "OFF").toString());
                break;
        }
        return retval;
    }
}
