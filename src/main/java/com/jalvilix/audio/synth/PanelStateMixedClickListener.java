/*
 * Click handler that calls the owner's stepValue(false, true). The On, Off and Both siblings pass
 * the other three boolean pairs.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class PanelStateMixedClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    
    PanelStateMixedClickListener(ModulationPanel owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        owner.stepValue(false, true);
    }
}
