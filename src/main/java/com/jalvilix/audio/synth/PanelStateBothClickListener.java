/*
 * Click handler that calls the owner's stepValue(true, true). The On, Off and Mixed siblings pass
 * the other three boolean pairs.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class PanelStateBothClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    
    PanelStateBothClickListener(ModulationPanel owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        owner.stepValue(true, true);
    }
}
